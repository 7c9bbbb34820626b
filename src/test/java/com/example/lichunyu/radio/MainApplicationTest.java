/*
 * Checks that Robolectric starts the manifest's application class, that its static accessors
 * return it, and that its start configured the shared library.
 */
package com.example.lichunyu.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.lafonapps.common.preferences.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startsAsTheManifestsApplicationAndConfiguresTheLibraries() {
        Application application = RuntimeEnvironment.getApplication();
        assertSame(application, MainApplication.getSharedApplication());
        assertSame(application, MainApplication.getContext());
        // Two fields of the library's common configuration must hold these values after the
        // application starts.
        assertEquals("6766", CommonConfig.a.q);
        assertEquals(5, CommonConfig.a.N);
    }
}
