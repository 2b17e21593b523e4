package org.pellatec;

import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/** Runs each test, with its @Before and @After, on the Swing event thread (the GUI tests run under Xvfb). */
public class OnEdt extends BlockJUnit4ClassRunner {

    public OnEdt(Class<?> c) throws InitializationError {
        super(c);
        // loads MouseEvent before a window shows: the X toolkit thread, seeing the pointer enter
        // a new window, may load it too, and the two can deadlock when the event thread loads it
        try {
            Class.forName("java.awt.event.MouseEvent");
        } catch (ClassNotFoundException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected Statement methodBlock(FrameworkMethod method) {
        // This wraps the whole block, so @Before and @After run on the event thread too.
        final Statement s = super.methodBlock(method);
        return new Statement() {
            public void evaluate() throws Throwable {
                // The task cannot throw, so the failure is carried out in an array. That way JUnit
                // gets the assertion error itself rather than invokeAndWait's wrapper.
                final Throwable[] failure = new Throwable[1];
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        s.evaluate();
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                });
                if (failure[0] != null) throw failure[0];
            }
        };
    }

    /** A window's own widget, as a user reaches it. */
    @SuppressWarnings("unchecked")
    public static <T> T widget(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields of the owner's own class, never inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
