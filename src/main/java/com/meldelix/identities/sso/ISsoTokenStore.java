package com.meldelix.identities.sso;

import java.io.Closeable;
import java.util.List;

/**
 * A store of SSO tokens, one per user ID. After close nothing is read or written.
 */
public interface ISsoTokenStore extends Closeable {
    /**
     * @return every token in the store
     */
    List<SsoTokenInfo> get();

    /**
     * Saves the token under its user ID.
     * @param ssoTokenInfo token to save
     */
    void save(SsoTokenInfo ssoTokenInfo);

    /**
     * Removes the token of one user.
     * @param userId User ID to delete
     */
    void delete(long userId);

    /**
     * Removes every token.
     */
    void deleteAll();
}
