// Stand-in for ksoap2-android (org.ksoap2): a text-valued element of a SOAP reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
    String namespace;
    String name;
    String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
