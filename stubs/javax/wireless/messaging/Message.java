// Stand-in for the JSR-120 (Wireless Messaging API) interface of the same name, which no registry
// serves; only the members this program calls.
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
