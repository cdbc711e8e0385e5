// Stand-in for a bundled contacts plugin's contact kind: its label.
package contacts;

public class ContactType {
    public final String label;

    public ContactType(String label) {
        this.label = label;
    }
}
