// Stand-in for the MiPush SDK's obfuscated Thrift class org.apache.thrift.protocol.a (named by
// com/xiaomi/xmpush/thrift/x.java): its nested a_2 is the binary protocol's factory, libthrift's TBinaryProtocol.Factory.
package org.apache.thrift.protocol;

public class a {
	public static class a_2 extends TBinaryProtocol.Factory {
	}
}
