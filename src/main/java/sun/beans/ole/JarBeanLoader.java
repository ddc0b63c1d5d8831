/*
 * Creates beans from classes in one jar file, either as fresh instances (initBean) or restored
 * from caller-supplied data (loadBean), and resolves classes by name. Each public method first
 * calls loadJar, which builds one JarLoader for the jar and reuses it once created.
 */
package sun.beans.ole;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import sun.beanbox.JarInfo;
import sun.beanbox.JarLoader;
import sun.beanbox.SimpleClassLoader;

public class JarBeanLoader implements BeanLoader {
	private String jarFileName;
	/**
	 * Set by the first loadJar call that succeeds; while it is null, later calls try to create it
	 * again.
	 */
	private JarLoader jarLoader;

	public JarBeanLoader(String fileName) {
		jarFileName = fileName;
	}

	/**
	 * Any failure, including an unreadable jar or a missing class, is printed and returned as null
	 * instead of thrown.
	 */
	public Object initBean(String beanClassName)
	    throws IOException, ClassNotFoundException
	{
		try {
			JarInfo jarInfo = loadJar(jarFileName).loadJar();
			return jarInfo.getInstance(beanClassName);
		}
		catch (Throwable t) {
			System.err.println("Bean Class " + beanClassName + " not found in the jar: " + t);
			return null;
		}
	}

	public Object loadBean(String beanClassName, InputStream beanStream)
	    throws IOException, ClassNotFoundException {
		
		Object result = null;

		JarLoader jarLoader = loadJar(jarFileName);              
		JarInfo jarInfo = jarLoader.loadJar();                   
                                                                 
		BufferedInputStream in = new BufferedInputStream(beanStream);
		// Marking with the largest read limit keeps every byte buffered, so the stream can be
		// rewound for readExternal after Beans.instantiate has consumed part of it.
		in.mark(Integer.MAX_VALUE);
		SimpleClassLoader loader = (SimpleClassLoader)jarLoader.getLoader();
		// Beans.instantiate with the name NULL looks for the resource NULL.ser through this
		// loader, so registering the stream under that name makes it read the caller's data.
		loader.setLocalResourceSource("NULL.ser", new MyProducer(in));
		try {
			Object bean = Beans.instantiate(loader, "NULL"); 
			// If the restored object has a different class than requested, a fresh instance from
			// the jar is returned instead.
			if (!bean.getClass().getName().equals(beanClassName))
                            result = jarInfo.getInstance(beanClassName);
			else
                            result = bean;
		}
		catch(Exception ce) { // external data is no serialized object: Beans.instantiate throws an IOException
			Object bean = jarInfo.getInstance(beanClassName);
			// Only Externalizable beans can be filled from the raw data, read again from its
			// start; any other bean type yields null.
			if (Beans.isInstanceOf(bean, Externalizable.class)) {
				in.reset();
				ObjectInputStream ois = new ObjectInputStream(in);
				((Externalizable)Beans.getInstanceOf(bean, Externalizable.class)).readExternal(ois);
				result = bean;
			}
			else
                            result = null;
		}
		return result;
	}

	public Class loadClass(String className) throws ClassNotFoundException {
		loadJar(jarFileName);
		return SimpleClassLoader.ourLoader.loadClass(className);
	}

	/**
	 * The name argument only matters until a loader is cached; after that the cached loader is
	 * returned whatever name is passed.
	 */
	private JarLoader loadJar(String name) {

		if (jarLoader != null)
                    return jarLoader;

		JarLoader output = null;

		if (name != null)
			try {
				output = new JarLoader(name);
				if (output == null) {
                                    System.err.println("Jar File " + name + " not found");
                                    return null;
                                }
			}
			catch(Exception e) {
				System.err.println("Jar File " + name + " not found");
				return null;
			}
		jarLoader = output;
		return output;
	}
}
