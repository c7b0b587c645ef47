/* Stand-in for jPOS's QBeanSupportMBean, which may not be used here: the life cycle a Q2 bean exposes. */
package org.jpos.q2;

public interface QBeanSupportMBean {
	void init() throws Exception;

	void start() throws Exception;

	void stop() throws Exception;
}
