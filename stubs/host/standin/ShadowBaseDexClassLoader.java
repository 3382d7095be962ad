/*
 * Host stand-in: Robolectric runs on a JVM, which cannot load a dex. This shadow of BaseDexClassLoader (and so
 * of DexClassLoader) loads the classes of the given jar instead, on top of the test's own classes.
 */
package standin;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {

    private URLClassLoader jar;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent)
            throws MalformedURLException {
        // Ignores the given parent, which BaseDexClassLoader delegates to; this jar falls back on
        // the test's loader.
        jar = new URLClassLoader(new URL[]{new File(dexPath).toURI().toURL()}, ShadowBaseDexClassLoader.class.getClassLoader());
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return jar.loadClass(name);
    }
}
