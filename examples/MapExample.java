import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.pellatec.EarthLines;
import org.pellatec.map.ProjectedMap;

/**
 * Shows the lines of a "lon lat" file (a line holding only ">" starts a new line)
 * on a map whose region is their bounding box.
 *
 * mvn -q package -DskipTests && java -cp target/classes examples/MapExample.java FILE
 */
public class MapExample {

    public static void main(String[] args) throws Exception {
        EarthLines lines = new EarthLines(args[0]);
        lines.importLines(args[0], null);

        JFrame frame = new JFrame("MapExample: " + args[0]);
        JPanel panel = new JPanel(new BorderLayout());
        ProjectedMap map = new ProjectedMap(panel);
        map.addLines(lines);
        map.setRegion(lines.getMinLat(), lines.getMinLon(), lines.getMaxLat(), lines.getMaxLon());

        frame.getContentPane().add(panel);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 600);
        frame.setVisible(true);
    }
}
