/*
 * Checks user-entered text against fixed regular expressions; each method returns true only when
 * Matcher.matches accepts the entire input, and each compiles its Pattern anew on every call.
 */
package com.next.space.cflow.user.common;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUtil {

    /**
     * 手机号验证
     *
     * @return 验证通过返回true
     */
    public static boolean isPhone(String str) {
        // Any other length returns false before a pattern is compiled, though the pattern below
        // also requires exactly 11 characters on its own.
        if (str.length() != 11) {
            return false;
        }
        // The second digit must be 3, 4, 5, 6, 7, 8 or 9: "13800000000" passes, "12800000000" fails.
        Pattern p = Pattern.compile("^1[3456789]\\d{9}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 密码验证
     */
    public static boolean checkPwd(String pwd){
        if (!TextUtils.isEmpty(pwd)){
            // The lookaheads require at least one lowercase letter, one uppercase letter and one
            // digit, and the body allows only ASCII letters and digits, 8 or more: "Abcdefg1"
            // passes, "abcdefg1" fails.
            String str = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(pwd);
            return m.matches();
        }
        return false;
    }

    /**
     * 检测昵称是否正确
     */
    public static boolean checkNickName(String nickName){
        if (!TextUtils.isEmpty(nickName)){
            //只要不是 空字符串 ，都可以啊
            String str = "^[\\S ]{2,20}$";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(nickName);
            return m.matches();
        }
        return false;
    }

    public static boolean checkWorkspaceName(String name){
        if (!TextUtils.isEmpty(name)){
            //只要不是空字符串，都可以啊
            String str = "^[\\S ]{2,20}$";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(name);
            return m.matches();
        }
        return false;
    }


    public static boolean checkInviteCode(String inviteCode){
        if (!TextUtils.isEmpty(inviteCode)){
            // Exactly six ASCII digits: "012345" passes, "12345" fails.
            String str = "^[0-9]{6}$";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(inviteCode);
            return m.matches();
        }
        return false;
    }
}
