/*
 * API key material of one account: key, secret, optional passphrase and account name.
 */
package brivaza.cxtl.common.auth;

import lombok.AllArgsConstructor;
import lombok.ToString;
import lombok.Value;

@Value
@AllArgsConstructor
public class Credentials {
    String apiKey;
    @ToString.Exclude
    String secretKey;
    @ToString.Exclude
    String password;
    String account;

    public Credentials(String apiKey, String secretKey) {
        this(apiKey, secretKey, null, null);
    }
}
