// Stand-in for the MiPush SDK's obfuscated Thrift class org.apache.thrift.protocol.l (named by
// com/xiaomi/xmpush/thrift/x.java): its nested a is a binary protocol factory whose reads are bounded by readLength.
package org.apache.thrift.protocol;

public class l {
	public static class a extends TBinaryProtocol.Factory {
		public a(boolean strictRead, boolean strictWrite, int readLength) {
			// no string or container may be longer than the whole message
			super(strictRead, strictWrite, readLength, readLength);
		}
	}
}
