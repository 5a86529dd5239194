// Stand-in for the Baidu location SDK (com.baidu.location), written for this project from its
// callers: receives the positions a LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
