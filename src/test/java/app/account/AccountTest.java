/*
 * Checks that an Account becomes a map holding its type, then its name.
 */
package app.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AccountTest {
    @Test
    public void accountHasAMapForm() {
        assertEquals("{type=com.google, name=rider@example.com}", new Account("com.google", "rider@example.com").toMap().toString());
    }
}
