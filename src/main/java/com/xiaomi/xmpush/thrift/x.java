/*
 * Converts Thrift objects to and from bytes in Thrift's binary protocol. Each call builds a fresh
 * serializer or deserializer, so no state is shared between calls.
 */
package com.xiaomi.xmpush.thrift;

public class x {
    public static <T extends org.apache.thrift.TBase<T, ?>> byte[] a(T tBase) {
        if (tBase == null) {
            return null;
        }
        try {
            return new org.apache.thrift.TSerializer(new org.apache.thrift.protocol.TBinaryProtocol.Factory()).serialize(tBase);
        } catch (org.apache.thrift.TException e) {
            // A failure is logged and returned as null, the same result as a null input, so
            // callers cannot tell the two apart.
            com.xiaomi.channel.commonutils.logger.b.a("convertThriftObjectToBytes catch TException.", e);
            return null;
        }
    }

    public static <T extends org.apache.thrift.TBase<T, ?>> void a(T tBase, byte[] bytes) throws org.apache.thrift.TException {
        if (bytes == null) {
            throw new org.apache.thrift.TException("the message byte is empty.");
        }
        new org.apache.thrift.TDeserializer(new org.apache.thrift.protocol.TBinaryProtocol.Factory(true, true, bytes.length, bytes.length)).deserialize(tBase, bytes);
    }
}
