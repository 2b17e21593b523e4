package org.pellatec;

import javax.swing.SwingUtilities;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/** Runs each test, with its @Before and @After, on the Swing event thread (the GUI tests run under Xvfb). */
public class OnEdt extends BlockJUnit4ClassRunner {

    public OnEdt(Class<?> c) throws InitializationError {
        super(c);
    }

    @Override
    protected Statement methodBlock(FrameworkMethod method) {
        final Statement s = super.methodBlock(method);
        return new Statement() {
            public void evaluate() throws Throwable {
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
}
