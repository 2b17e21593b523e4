/*
 * Appends one timestamped line per call to a log file named from a path prefix plus the current
 * GMT date, so a new file starts each GMT day. A message is written only when verbosity is at
 * least its level.
 */
package veldenix.misc;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class Log {
    public String   log_full_pathname="./log";

    public String last_file_written = "";
    
    /**
     * Messages with a level above this are dropped; print uses level 0, so it logs unless
     * verbosity is negative.
     */
    public int verbosity = 0;
    
    public void print(String text)
    {
        log(text, 0);
    }
    
    public String getLogFileName()
    {
        return (log_full_pathname + "-" + Utils.getGMTDate( null ) + ".log" );
        
    } 
    
    public void log(String text, int level)
    {
        if (verbosity >= level) {
            
		Calendar cal = Calendar.getInstance();
		
                String fname = getLogFileName();
                
                try
                {
                    last_file_written = fname;
                    FileWriter fw = new FileWriter(fname, true);
                    try {
                        fw.write(Utils.getGMTDateTime( cal )+":"+text + "\n");
                    } finally {
                        fw.close();
                    }
                }
                catch(IOException ioe)
		{
                    ioe.printStackTrace();
                }     
        }
    }
}
