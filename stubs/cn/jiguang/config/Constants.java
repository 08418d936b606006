// Stand-in for cn.jiguang.config.Constants of the JiGuang (JPush) core SDK, which no registry
// serves: the constants that the app's cn.jiguang.identity store uses.
package cn.jiguang.config;

public final class Constants {

    /** Key name that cn.jiguang.util.CipherHelper derives the identity-store cipher key from. */
    public static final String CIPHER_KEY = "cn.jiguang.identity.v1";

    private Constants() {
    }
}
