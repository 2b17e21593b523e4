package org.pellatec.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pellatec.OnEdt;

@RunWith(OnEdt.class)
public class DialogsTest {

    @Test
    public void exceptionDialogShowsMessageAndTogglesTheStackTrace() throws Exception {
        ExceptionDialog d = new ExceptionDialog();
        d.show("Cannot refresh table", new IllegalStateException("no connection"));
        assertTrue(d.isShowing());
        assertEquals(" Cannot refresh table", OnEdt.<JTextField>widget(d, "msg_jtextfield").getText());
        String trace = d.exception_jtextarea.getText();
        assertTrue(trace, trace.startsWith("'no connection'\n"));
        assertTrue(trace, trace.contains("DialogsTest.exceptionDialogShowsMessageAndTogglesTheStackTrace"));

        JPanel main = OnEdt.widget(d, "main_panel");
        JButton details = OnEdt.widget(d, "details_jbutton");
        int height = d.getHeight();
        details.doClick();
        assertSame(main, d.exception_scrollpane.getParent());
        assertEquals(height + 200, d.getHeight());
        details.doClick();
        assertEquals(null, d.exception_scrollpane.getParent());
        assertEquals(height, d.getHeight());

        OnEdt.<JButton>widget(d, "close_jbutton").doClick();
        assertFalse(d.isDisplayable());
    }

    // shows the modal dialog; while it shows, types user and password and presses the button
    // (null: the window's close button)
    static PasswordDialog answer(final String user, final String password, final String button) throws Exception {
        final PasswordDialog d = new PasswordDialog("guest", "");
        final boolean[] was_showing = new boolean[1];
        SwingUtilities.invokeLater(() -> {
            try {
                was_showing[0] = d.isShowing();
                OnEdt.<JTextField>widget(d, "username_jtextfield").setText(user);
                OnEdt.<JPasswordField>widget(d, "password_jpasswordfield").setText(password);
                if (button == null) d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
                else OnEdt.<JButton>widget(d, button).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        d.setVisible(true);
        assertTrue(was_showing[0]);
        assertTrue(d.isModal());
        assertFalse(d.isShowing());
        return d;
    }

    @Test
    public void passwordDialogOkKeepsUserAndPasswordCancelSetsCancelled() throws Exception {
        PasswordDialog ok = answer("admin", "s3cret", "ok_jbutton");
        assertFalse(ok.cancelled);
        assertEquals("admin", ok.getUser());
        assertEquals("s3cret", ok.getPassword());

        assertTrue(answer("admin", "s3cret", "cancel_jbutton").cancelled);
        assertTrue(answer("admin", "s3cret", null).cancelled);
    }
}
