// Part of the TV stand-in: loads the project's classes again, so that the TV's platform singletons are its own.
package tv;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Defines anew each class found where the given class was loaded from; the rest (Android, libraries) is shared. */
class OwnClassLoader extends ClassLoader {
    private final String root;

    OwnClassLoader(Class<?> beside) {
        super(beside.getClassLoader());
        String path = beside.getName().replace('.', '/') + ".class";
        String url = getParent().getResource(path).toString();
        root = url.substring(0, url.length() - path.length());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            URL url = getParent().getResource(name.replace('.', '/') + ".class");
            if (url == null || !url.toString().startsWith(root)) return getParent().loadClass(name);
            try (InputStream in = url.openStream()) {
                byte[] bytes = in.readAllBytes();
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
