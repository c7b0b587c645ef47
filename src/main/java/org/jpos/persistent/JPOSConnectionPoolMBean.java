/*
 * Management interface adding a dummy operation to the standard Q2 bean operations.
 */
package org.jpos.persistent;

import org.jpos.q2.QBeanSupportMBean;

public interface JPOSConnectionPoolMBean extends QBeanSupportMBean
{
	void dummy();
}
