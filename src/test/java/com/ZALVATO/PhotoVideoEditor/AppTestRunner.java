package com.ZALVATO.PhotoVideoEditor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as every test class here runs it. PermissionManager reads every public field of
 * Manifest.permission as a String, as on a device, while Robolectric adds a field of its own to the
 * classes it instruments; so that class is left as the platform has it. All classes share this one
 * configuration, since Robolectric reuses a sandbox across classes regardless of it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass("android.Manifest$permission").build();
    }
}
