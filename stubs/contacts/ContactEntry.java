// Stand-in for a bundled contacts plugin's contact: its kind and id.
package contacts;

public class ContactEntry {
    public final ContactType type;
    public final String contactId;

    public ContactEntry(ContactType type, String contactId) {
        this.type = type;
        this.contactId = contactId;
    }
}
