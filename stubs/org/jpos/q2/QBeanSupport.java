/* Stand-in for jPOS's QBeanSupport, which may not be used here: a Q2 bean's name, deploy element, log and life cycle. */
package org.jpos.q2;

import org.jdom.Element;
import org.jpos.util.Log;
import org.jpos.util.Logger;

public abstract class QBeanSupport implements QBeanSupportMBean {
	protected Log log = new Log(new Logger(System.out), null);
	private String name;
	private Element persist;
	private final QFactory factory = new QFactory();

	public Log getLog() {
		return log;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		log.setLogger(log.getLogger(), name);
	}

	public Element getPersist() {
		return persist;
	}

	public void setPersist(Element persist) {
		this.persist = persist;
	}

	public QFactory getFactory() {
		return factory;
	}

	/**
	 * No state tracking here; jPOS's QBeanSupport tracks bean state and logs service failures
	 * instead of throwing.
	 */
	public void init() throws Exception {
		initService();
	}

	public void start() throws Exception {
		startService();
	}

	public void stop() throws Exception {
		stopService();
	}

	protected void initService() throws Exception {
	}

	protected void startService() throws Exception {
	}

	protected void stopService() throws Exception {
	}
}
