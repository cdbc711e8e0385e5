package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AccountTest {
    @Test
    public void accountIsAValueWithAMapForm() {
        Account account = new Account("com.google", "rider@example.com");
        assertEquals(account, new Account("com.google", "rider@example.com"));
        assertEquals(account.hashCode(), new Account("com.google", "rider@example.com").hashCode());
        assertNotEquals(account, new Account("com.google", "other@example.com"));
        assertNotEquals(account, new Account("com.other", "rider@example.com"));
        assertEquals("{type=com.google, name=rider@example.com}", account.toMap().toString());
        assertEquals("Account(type=com.google, name=rider@example.com)", account.toString());
    }

    @Test(expected = NullPointerException.class)
    public void nullFieldIsRefused() {
        new Account(null, "rider@example.com");
    }
}
