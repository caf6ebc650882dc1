/*
 * Defines the configurable property 'tools.refresh.waitTimeoutMs', default 60000 ms.
 * FileCompareService reads it as its wait timeout for asynchronous tools.
 */
package norterex;

import com.syntevo.q.core.prop.NumberProperty;
import com.syntevo.q.core.prop.QPropDescI;

class ToolRefreshTimeoutProp extends @QPropDescI(key="tools.refresh.waitTimeoutMs", def=60000, desc="The maximum amount of time (in ms) to still wait for 'asynchronously' started tools before refreshing is invoked.") NumberProperty {
}
