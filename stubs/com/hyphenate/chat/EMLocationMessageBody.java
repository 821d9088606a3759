// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the address of a
// location message.
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {

    private final String mAddress;

    public EMLocationMessageBody(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }
}
