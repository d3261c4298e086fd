/*
 * Saves and restores the signed-in user's credentials, nickname and signature, plus a session id,
 * through one enum instance. Account data goes to two stores: a SharedPreferences file and an XML
 * file written through ApiClient. Name, nickname and signature are Base64-encoded, and the
 * password is AES-encrypted with AppPaths.cryptoKey and then Base64-encoded. Reads try the XML
 * file first and fall back to preferences when the result lacks a name or password; the result is
 * cached in the account field. The session id lives in an app-private XML file mirrored in
 * PreferenceStore, and many failures are printed and swallowed rather than thrown.
 */
package com.galdarix.android.common.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.SinaUserTable;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.Base64Util;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * The single constant holds the cached profile and session state that every caller shares.
 */
public enum AccountManager {
    INSTANCE;
    
    /**
     * A null value, or one with an empty real name or password, makes getAccount read storage
     * again.
     */
    private Profile account = null;
    /**
     * The preferences file used by readFromPrefs, saveToPrefs and savePrefsAccount, so all three
     * read and write the same keys.
     */
    private String prefsName = "USERINFO";
    /**
     * Only markLoaded sets this, and nothing in this class clears it.
     */
    private boolean loaded = false;
    /**
     * Holds the last key passed to saveSessionKey in this process, and serves as the default when
     * the preference has no value.
     */
    private String sessionKey = "";
    /**
     * Names the XML declaration's encoding and the charset used to turn Base64 bytes into strings
     * and back.
     */
    private String charset = "utf-8";

    /**
     * Only a non-empty real name counts, even though getAccount's reload test also checks the
     * password.
     */
    public final boolean isLoggedIn() {
        Profile acc = getAccount();
        return (acc.getRealName() == null || "".equals(acc.getRealName())) ? false : true;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void markLoaded() {
        this.loaded = true;
    }

    /**
     * The field and PreferenceStore are updated before the file is written, so a failed file write
     * still leaves the preference copy that getSessionKey falls back to.
     */
    public final void saveSessionKey(String sessionId) {
        this.sessionKey = sessionId;
        PreferenceStore.putAppString("sessionKey", this.sessionKey);
        try {
            try {
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                serializer.setOutput(writer);
                serializer.startDocument(this.charset, true);
                serializer.startTag(null, "root");
                serializer.startTag("", "sessionId");
                // The id's bytes come from the platform default charset, while readSessionId turns
                // the decoded bytes back into text with the charset field.
                byte[] byte_temp = Base64Util.encode(sessionId.getBytes());
                String temp_string = new String(byte_temp, this.charset);
                serializer.text(temp_string);
                serializer.endTag("", "sessionId");
                serializer.endTag(null, "root");
                serializer.endDocument();
                // The session is kept in the app's private files; a copy an older version left on
                // shared storage is removed.
                FileOutputStream out = ApplicationData.instance.openFileOutput("session.base", Context.MODE_PRIVATE);
                // MODE_PRIVATE replaces any earlier file, so only the latest id is kept.
                out.write(writer.toString().getBytes());
                out.close();
                // Deletion runs only after the private write has succeeded, because any earlier
                // exception skips it.
                FileUtils.deleteRecursively(AppUtils.getExternalStoragePath() + "/tadu/session.base");
            } catch (Exception e2) {
                // The original cause is dropped here, so the outer catch prints only this
                // wrapper's trace and the caller never sees an exception.
                throw new Exception("保存用户信息到SD卡异常");
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * The file value wins whenever it is non-empty; otherwise the preference is used, with the
     * in-memory key as its default. For example, if the file was never written, the key from the
     * last saveSessionKey call comes back through PreferenceStore.
     */
    public final String getSessionKey() {
        String temp_string = readSessionId("session.base");
        return (temp_string == null || temp_string.length() == 0) ? PreferenceStore.getAppString("sessionKey", this.sessionKey) : temp_string;
    }

    /**
     * When the cached profile is complete it is returned without touching storage. If neither
     * store yields both a name and a password, the incomplete profile is cached and the next call
     * reads both stores again.
     */
    public final Profile getAccount() {
        try {
            if (this.account == null || this.account.getRealName() == null || "".equals(this.account.getRealName()) || this.account.getPassword() == null || "".equals(this.account.getPassword())) {
                this.account = readAccountFile("register.base", true);
                if (this.account == null || this.account.getRealName() == null || "".equals(this.account.getRealName()) || this.account.getPassword() == null || "".equals(this.account.getPassword())) {
                    this.account = readFromPrefs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.account;
    }

    /**
     * Works like getAccount, but always rereads storage and ignores whatever is cached.
     */
    public final Profile reloadAccount() {
        try {
            this.account = readAccountFile("register.base", true);
            if (this.account == null || this.account.getRealName() == null || "".equals(this.account.getRealName()) || this.account.getPassword() == null || "".equals(this.account.getPassword())) {
                this.account = readFromPrefs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.account;
    }

    /**
     * Preferences are written before the XML file, so a failed file write still leaves the
     * preference copy for readFromPrefs. Any failure before the cache reset leaves the old cached
     * profile in place, and the caller is not told.
     */
    public final void saveAccount(Profile account) {
        try {
            saveToPrefs(account);
            try {
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                serializer.setOutput(writer);
                serializer.startDocument(this.charset, true);
                serializer.startTag(null, "root");
                // An empty name is left out of the file. On read, item(0) then returns null, and
                // the resulting exception is caught, so the value becomes "".
                if (account.getRealName() != null && account.getRealName().length() != 0) {
                    serializer.startTag("", "username");
                    byte[] byte_username = Base64Util.encode(account.getRealName().getBytes());
                    String temp_username = new String(byte_username, this.charset);
                    serializer.text(temp_username);
                    serializer.endTag("", "username");
                }
                if (account.getPassword() != null && account.getPassword().length() != 0) {
                    serializer.startTag("", "password");
                    // The encrypted bytes are Base64-encoded so they fit in XML text.
                    // readAccountFile tells them apart from older plain Base64 values by the
                    // character pattern after decoding.
                    byte[] byte_passwd = ApiClient.encryptAes(account.getPassword(), AppPaths.cryptoKey);
                    String temp_string = new String(Base64Util.encode(byte_passwd), this.charset);
                    serializer.text(temp_string);
                    serializer.endTag("", "password");
                }
                if (account.getNicknameOnly() != null && account.getNicknameOnly().length() != 0) {
                    serializer.startTag("", "nickname");
                    byte[] byte_nickname = Base64Util.encode(account.getNicknameOnly().getBytes());
                    String temp_nickname = new String(byte_nickname, this.charset);
                    serializer.text(temp_nickname);
                    serializer.endTag("", "nickname");
                } else {
                    serializer.startTag("", "nickname");
                    String accountId = "";
                    serializer.text(accountId);
                    serializer.endTag("", "nickname");
                }
                if (account.getSignature() != null && account.getSignature().length() != 0) {
                    serializer.startTag("", "myaccount");
                    byte[] byte_myaccount = Base64Util.encode(account.getSignature().getBytes());
                    String temp_myaccount = new String(byte_myaccount, this.charset);
                    serializer.text(temp_myaccount);
                    serializer.endTag("", "myaccount");
                } else {
                    serializer.startTag("", "myaccount");
                    String accountId2 = "";
                    serializer.text(accountId2);
                    serializer.endTag("", "myaccount");
                }
                serializer.endTag(null, "root");
                serializer.endDocument();
                byte[] bs = writer.toString().getBytes();
                // The file goes through ApiClient.writeFile, not openFileOutput, so it sits where
                // ApiClient.findFile looks for it in readAccountFile.
                ApiClient.writeFile(bs, "/tadu/", "register.base", false, false);
            } catch (CodedException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e2) {
                throw new Exception("保存用户信息到SD卡异常");
            }
            // The profile is cleared and then reread, so the cache holds what storage gives back
            // rather than the object passed in.
            this.account = null;
            getAccount();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Always returns a Profile, never null, which is left unfilled when the file is missing,
     * unreadable or unparseable. When b is false, the username and password text is returned
     * exactly as stored, without nickname or signature. When b is true, values are Base64-decoded,
     * the password may be decrypted, and the name is trimmed.
     */
    private Profile readAccountFile(String fileName, boolean b) {
        String realName;
        String storedPassword;
        Profile account = new Profile();
        try {
            String regfile = ApiClient.findFile("/tadu/" + fileName);
            if (regfile == null) {
                return account;
            }
            File path = new File(regfile);
            if (path.exists() && path.canRead()) {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                // Entity references in the stored XML are not expanded while parsing.
                builderFactory.setExpandEntityReferences(false);
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                Document dom = builder.parse(path);
                String usernameValue = "";
                try {
                    // A missing element makes item(0) null, so getFirstChild throws and the catch
                    // sets "". An element with no text leaves the value as "" through the null
                    // check.
                    Node usernameNode = dom.getElementsByTagName("username").item(0);
                    Node usernameTextNode = usernameNode.getFirstChild();
                    if (usernameTextNode != null) {
                        usernameValue = usernameTextNode.getNodeValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    usernameValue = "";
                }
                String passwordValue = "";
                try {
                    Node passwordNode = dom.getElementsByTagName("password").item(0);
                    Node passwordTextNode = passwordNode.getFirstChild();
                    if (passwordTextNode != null) {
                        passwordValue = passwordTextNode.getNodeValue();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    passwordValue = "";
                }
                // This raw branch serves importLegacyRegister, whose legacy file holds plain
                // values.
                if (!b) {
                    account.setRealName(usernameValue);
                    account.setPassword(passwordValue);
                    return account;
                } else {
                    if (usernameValue != null && usernameValue.length() > 0) {
                        byte[] byte_username = Base64Util.decode(usernameValue);
                        usernameValue = new String(byte_username, this.charset);
                    }
                    if (passwordValue != null && passwordValue.length() > 0) {
                        byte[] byte_passwd = Base64Util.decode(passwordValue);
                        String temp_string = new String(byte_passwd, this.charset);
                        // a decoded value outside this pattern is taken as encrypted
                        String base64Reg = "[0-9A-Za-z_]*";
                        // For example, a stored password that decodes to "abc_123" matches and is
                        // used as-is, while one whose decoded bytes include other characters is
                        // decrypted from the original Base64 text. If that decryption throws, the
                        // outer catch returns the profile before any name or password is set.
                        if (!temp_string.matches(base64Reg)) {
                            temp_string = new String(ApiClient.decryptAes(Base64Util.decode(passwordValue.getBytes()), AppPaths.cryptoKey), this.charset);
                        }
                        passwordValue = temp_string;
                    }
                    // Only a non-empty name is trimmed; an empty name stays as it is.
                    if (usernameValue == null || usernameValue.length() == 0) {
                        realName = usernameValue;
                    } else {
                        realName = usernameValue.trim();
                    }
                    storedPassword = passwordValue;
                    account.setRealName(realName);
                    account.setPassword(storedPassword);
                }
                // Nickname and signature are read only on the decoding path, because the raw path
                // has already returned.
                String nicknameValue = "";
                try {
                    Node nicknameNode = dom.getElementsByTagName("nickname").item(0);
                    Node nicknameTextNode = nicknameNode.getFirstChild();
                    if (nicknameTextNode != null) {
                        nicknameValue = nicknameTextNode.getNodeValue();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                String signatureValue = "";
                try {
                    Node signatureNode = dom.getElementsByTagName("myaccount").item(0);
                    Node signatureTextNode = signatureNode.getFirstChild();
                    if (signatureTextNode != null) {
                        signatureValue = signatureTextNode.getNodeValue();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                // The "" default is skipped, so a missing element stays empty rather than being
                // passed to the decoder.
                if (nicknameValue != null && nicknameValue.length() > 0) {
                    byte[] byte_nickname = Base64Util.decode(nicknameValue);
                    nicknameValue = new String(byte_nickname, this.charset);
                }
                if (signatureValue != null && signatureValue.length() > 0) {
                    byte[] byte_mysign = Base64Util.decode(signatureValue);
                    signatureValue = new String(byte_mysign, this.charset);
                }
                account.setNickname(nicknameValue);
                account.setSignature(signatureValue);
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        return account;
    }

    /**
     * Returns an empty Profile unless both the username and the password preferences are
     * non-empty, in which case all four fields are decoded and set.
     */
    private Profile readFromPrefs() {
        Profile account = new Profile();
        SharedPreferences preferences = ApplicationData.instance.getSharedPreferences(this.prefsName, 3);
        String usernameValue = preferences.getString("username", "");
        String passwordValue = preferences.getString("password", "");
        String nicknameValue = preferences.getString("nickname", "");
        String signatureValue = preferences.getString("myaccount", "");
        // The stored versionName goes through parseVersionCode, and a parse failure leaves 0; the
        // current name goes through parseMajorVersion. For example, a current major version of 3
        // always takes the decryption branch, while a major of 2 with an old code of 79 takes the
        // pattern check.
        String oldVcodeStr = PreferenceStore.getFlagString("versionName");
        String curVcodeStr = AppUtils.getVersionName();
        int oldVcode = 0;
        try {
            oldVcode = AppUtils.parseVersionCode(oldVcodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int curVcode = AppUtils.parseMajorVersion(curVcodeStr);
        // The repeated null and length checks inside are already satisfied for username and
        // password at this point.
        if (usernameValue != null && passwordValue != null && !"".equals(usernameValue) && !"".equals(passwordValue)) {
            try {
                if (usernameValue != null && usernameValue.length() > 0) {
                    byte[] byte_username = Base64Util.decode(usernameValue);
                    usernameValue = new String(byte_username, this.charset);
                }
                if (passwordValue != null && passwordValue.length() > 0) {
                    if (curVcode > 2 || oldVcode >= 80) {
                        // On this branch the stored text is always taken as encrypted, with no
                        // pattern check.
                        byte[] password = Base64Util.decode(passwordValue.getBytes());
                        String temp_string = new String(ApiClient.decryptAes(password, AppPaths.cryptoKey), this.charset);
                        passwordValue = temp_string;
                    } else {
                        byte[] byte_passwd = Base64Util.decode(passwordValue);
                        String temp_string2 = new String(byte_passwd, this.charset);
                        String base64Reg = "[0-9A-Za-z_]*";
                        if (!temp_string2.matches(base64Reg)) {
                            byte[] encrypted = passwordValue.getBytes();
                            // a failed decryption leaves the password empty
                            passwordValue = "";
                            byte[] password2 = Base64Util.decode(encrypted);
                            String temp_string3 = new String(ApiClient.decryptAes(password2, AppPaths.cryptoKey), this.charset);
                            passwordValue = temp_string3;
                        } else {
                            passwordValue = temp_string2;
                        }
                    }
                }
                if (nicknameValue != null && nicknameValue.length() > 0) {
                    byte[] byte_nickname = Base64Util.decode(nicknameValue);
                    nicknameValue = new String(byte_nickname, this.charset);
                }
                if (signatureValue != null && signatureValue.length() > 0) {
                    byte[] byte_mysign = Base64Util.decode(signatureValue);
                    signatureValue = new String(byte_mysign, this.charset);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Trimming matches readAccountFile, so both stores yield the same name for the same
            // input.
            String realName = (usernameValue == null || usernameValue.length() == 0) ? usernameValue : usernameValue.trim();
            account.setRealName(realName);
            account.setPassword(passwordValue);
            account.setNickname(nicknameValue);
            account.setSignature(signatureValue);
        }
        return account;
    }

    /**
     * Writes only the username and password. Empty ones are skipped rather than cleared, so
     * earlier values stay, and the nickname and myaccount keys are never touched. It always
     * returns null.
     */
    public final Profile savePrefsAccount(Profile account) {
        SharedPreferences preferences = ApplicationData.instance.getSharedPreferences(this.prefsName, 3);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            if (account.getRealName() != null && account.getRealName().length() != 0) {
                byte[] byte_username = Base64Util.encode(account.getRealName().getBytes());
                String temp_string = new String(byte_username, this.charset);
                editor.putString("username", temp_string);
            }
            if (account.getPassword() != null && account.getPassword().length() != 0) {
                byte[] byte_passwd = ApiClient.encryptAes(account.getPassword(), AppPaths.cryptoKey);
                String temp_string2 = new String(Base64Util.encode(byte_passwd), this.charset);
                editor.putString("password", temp_string2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit still runs after a caught failure, saving whatever was put before the exception.
        editor.commit();
        return null;
    }

    /**
     * Reads through the user table class on a new instance each call, independent of the enum's
     * cached profile and files.
     */
    public static Profile getCachedAccount() {
        SinaUserTable sinaUserTable = new SinaUserTable();
        return sinaUserTable.queryUser();
    }

    /**
     * Stores the profile through the same table class that getCachedAccount queries, and leaves
     * the cached field and files alone.
     */
    public static void saveUser(Profile account) {
        SinaUserTable sinaUserTable = new SinaUserTable();
        sinaUserTable.saveUser(account);
    }

    /**
     * Like savePrefsAccount, but the nickname and myaccount keys are also written and set to ""
     * when empty, matching the XML written by saveAccount. It always returns null.
     */
    private Profile saveToPrefs(Profile account) {
        SharedPreferences preferences = ApplicationData.instance.getSharedPreferences(this.prefsName, 3);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            if (account.getRealName() != null && account.getRealName().length() != 0) {
                byte[] byte_username = Base64Util.encode(account.getRealName().getBytes());
                String temp_string = new String(byte_username, this.charset);
                editor.putString("username", temp_string);
            }
            if (account.getPassword() != null && account.getPassword().length() != 0) {
                byte[] byte_passwd = ApiClient.encryptAes(account.getPassword(), AppPaths.cryptoKey);
                String temp_string2 = new String(Base64Util.encode(byte_passwd), this.charset);
                editor.putString("password", temp_string2);
            }
            if (account.getNicknameOnly() != null && account.getNicknameOnly().length() != 0) {
                byte[] byte_nickname = Base64Util.encode(account.getNicknameOnly().getBytes());
                String temp_string3 = new String(byte_nickname, this.charset);
                editor.putString("nickname", temp_string3);
            } else {
                editor.putString("nickname", "");
            }
            if (account.getSignature() != null && account.getSignature().length() != 0) {
                byte[] byte_mysign = Base64Util.encode(account.getSignature().getBytes());
                String temp_string4 = new String(byte_mysign, this.charset);
                editor.putString("myaccount", temp_string4);
            } else {
                editor.putString("myaccount", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so saveAccount's later reread through readFromPrefs sees
        // these values.
        editor.commit();
        return null;
    }

    /**
     * The legacy file is read in raw mode, so its plain values reach saveAccount, which encodes
     * and encrypts them into both stores.
     */
    public final void importLegacyRegister() {
        Profile loginAccount;
        String accountFile = ApiClient.findFile("/tadu/register.xml");
        if (accountFile == null || (loginAccount = readAccountFile("register.xml", false)) == null) {
            return;
        }
        String username = loginAccount.getRealName();
        String password = loginAccount.getPassword();
        // If either the name or the password is empty, nothing is imported and the legacy file
        // stays.
        if (!"".equals(username) && !"".equals(password)) {
            saveAccount(loginAccount);
            // saveAccount reports no failure to this method, so the deletion follows whether or
            // not its writes succeeded.
            FileUtils.deleteRecursively(ApiClient.findFile("/tadu/register.xml"));
        }
    }

    /**
     * Reads only the XML file, leaves the cache unchanged, and returns null unless both a name and
     * a password came back.
     */
    public final Profile loadRegisterAccount() {
        try {
            Profile loginAccount = readAccountFile("register.base", true);
            if (loginAccount.getRealName() != null && loginAccount.getRealName().length() != 0 && loginAccount.getPassword() != null && loginAccount.getPassword().length() != 0) {
                return loginAccount;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The preferences counterpart of loadRegisterAccount: it also bypasses the cache and returns
     * null for an incomplete profile.
     */
    public final Profile getPrefsAccount() {
        try {
            Profile loginAccount = readFromPrefs();
            if (loginAccount.getRealName() != null && loginAccount.getRealName().length() != 0 && loginAccount.getPassword() != null && loginAccount.getPassword().length() != 0) {
                return loginAccount;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The argument is a file name under the app's files directory. The method returns "" when the
     * file is absent, unreadable or has no sessionId text, and otherwise returns the
     * Base64-decoded value.
     */
    public final String readSessionId(String reg) {
        String sessionId = "";
        try {
            String regfile = AppUtils.findFile(ApplicationData.instance.getFilesDir() + "/" + reg);
            if (regfile == null) {
                return sessionId;
            }
            File path = new File(regfile);
            if (!path.exists() || !path.canRead()) {
                return sessionId;
            }
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document dom = builder.parse(path);
            try {
                Node nicknameNode = dom.getElementsByTagName("sessionId").item(0);
                Node nicknameTextNode = nicknameNode.getFirstChild();
                if (nicknameTextNode != null) {
                    sessionId = nicknameTextNode.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sessionId = "";
            }
            // The early return keeps an empty value away from the decoder.
            if (sessionId == null || sessionId.length() <= 0) {
                return sessionId;
            }
            byte[] byte_nickname = Base64Util.decode(sessionId);
            String sessionId2 = new String(byte_nickname, this.charset);
            return sessionId2;
        } catch (Exception e2) {
            e2.printStackTrace();
            return sessionId;
        }
    }
}
