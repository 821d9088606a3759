// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the content of a
// message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
