// Stand-in for the Baidu location SDK, which no registry serves: told each location fix a
// LocationClient makes.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
