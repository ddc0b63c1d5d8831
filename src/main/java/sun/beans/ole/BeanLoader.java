package sun.beans.ole;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the beans that COM clients use: new, restored from a stream, or their classes.
 */
public interface BeanLoader {
	Object initBean(String beanClassName) throws IOException, ClassNotFoundException;

	Object loadBean(String beanClassName, InputStream beanStream) throws IOException, ClassNotFoundException;

	Class loadClass(String className) throws ClassNotFoundException;
}
