// Stand-in for the Beans Development Kit's resource producer interface (sun.beanbox),
// which no registry serves: the source of a resource that a SimpleClassLoader hands out.
package sun.beanbox;

import java.io.InputStream;

public interface InputStreamProducer {
	InputStream getInputStream();
}
