/* Stand-in for jPOS's QFactory, which may not be used here: turns a deploy element's <property name value/> children into a Configuration. */
package org.jpos.q2;

import java.util.Properties;

import org.jdom.Element;
import org.jpos.core.Configuration;
import org.jpos.core.ConfigurationException;

public class QFactory {
	public Configuration getConfiguration(Element e) throws ConfigurationException {
		Properties props = new Properties();
		for (Object o : e.getChildren("property")) {
			Element p = (Element) o;
			String name = p.getAttributeValue("name");
			String value = p.getAttributeValue("value");
			// Both attributes required here; jPOS also reads a property's file attribute.
			if (name == null || value == null)
				throw new ConfigurationException("property needs name and value");
			props.setProperty(name, value);
		}
		return new Configuration(props);
	}
}
