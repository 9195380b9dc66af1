/*
 * Stub server: the stand-in for the recharge provider's servers (topup, billing, plans and money
 * transfer), which can't be had here. It answers the requests that the app makes, in the shapes
 * that the app reads, from data loaded from seed.txt: users, gas accounts, remitters with their
 * beneficiaries, and the push tokens that users register. SMS texts (PINs, OTPs) are printed on
 * its console. It listens on port 80 (http) and 443 (https, with the key store it is given).
 *
 * Run: java -cp target/test-classes stubserver.StubServer stubs/server/seed.txt target/stub-keystore.p12 PASSWORD
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's HTTP and HTTPS requests from in-memory state loaded from a seed file. start
 * loads the seed, then opens both listeners and routes each to the same handle method, so either
 * scheme gives the same answers. handle takes the last path segment as the request name, parses
 * the query and hands it to one method per request. Those methods read and change the shared maps:
 * balances drop, bills become paid, remitters register and verify, push tokens are stored. Replies
 * are JSON built by json, except the bill payment, which answers in plain text.
 */
public class StubServer {

    /**
     * Filled from a seed user record; pushToken and deviceId stay null until fcmRegistration sets
     * them.
     */
    public static class User {
        public String mobile, pin, name, type, pushToken, deviceId;
        public BigDecimal balance;
    }

    /**
     * Once paid is true, the bill queries report zero due and payBill refuses the account.
     */
    public static class GasAccount {
        public String account, operatorCode, operatorName, customerName, dueDate;
        public BigDecimal billAmount, dueAmount;
        public boolean paid;
    }

    /**
     * pendingOtp is non-null only between a registration and its successful verification; each
     * beneficiary is a {name, bank, account} array kept in seed order.
     */
    public static class Remitter {
        public String mobile, firstName, lastName, pendingOtp;
        public boolean verified;
        public final List<String[]> beneficiaries = new ArrayList<>();
    }

    /**
     * Each map is keyed by mobile or account number, so a later seed record with the same key
     * replaces the earlier one.
     */
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, GasAccount> gasAccounts = new HashMap<>();
    public final Map<String, Remitter> remitters = new HashMap<>();
    /** How many requests the server has answered. */
    public int requests;
    /** The requests, by name in lower case, that came over plain http. */
    public final Set<String> plain = new HashSet<>();

    private final SecureRandom random = new SecureRandom();
    /**
     * Pre-incremented on each payment, so the first paid bill gets TX1001.
     */
    private int lastTransaction = 1000;
    private HttpServer http;
    private HttpsServer https;

    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]), Paths.get(args[1]), args[2]);
        System.out.println("Stub server listening on ports 80 and 443");
    }

    /**
     * The seed is loaded before any port is opened, so a bad seed throws without leaving a
     * listener running.
     */
    public static StubServer start(Path seed, Path keyStore, String password) throws Exception {
        StubServer server = new StubServer();
        server.load(seed);
        server.http = HttpServer.create(new InetSocketAddress(80), 0);
        server.http.createContext("/", server::handle);
        server.http.start();

        // The same password opens the PKCS12 store and its keys; passing null trust managers and
        // randomness lets the JDK use its defaults.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server.https = HttpsServer.create(new InetSocketAddress(443), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.https.createContext("/", server::handle);
        server.https.start();
        return server;
    }

    /**
     * A delay of 0 closes both listeners at once without waiting for exchanges in progress.
     */
    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /**
     * Records are pipe-separated with the type first, e.g. user|mobile|pin|name|type|balance; only
     * blank lines and lines starting with # in the first column are skipped.
     */
    private void load(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // split drops trailing empty fields, so a record with fewer fields than its type reads
            // throws ArrayIndexOutOfBoundsException.
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "user":
                    User user = new User();
                    user.mobile = f[1];
                    user.pin = f[2];
                    user.name = f[3];
                    user.type = f[4];
                    user.balance = new BigDecimal(f[5]);
                    users.put(user.mobile, user);
                    break;
                case "gas":
                    GasAccount gas = new GasAccount();
                    gas.account = f[1];
                    gas.operatorCode = f[2];
                    gas.operatorName = f[3];
                    gas.customerName = f[4];
                    gas.billAmount = new BigDecimal(f[5]);
                    gas.dueAmount = new BigDecimal(f[6]);
                    gas.dueDate = f[7];
                    // Only the exact text yes counts as paid; any other value leaves the bill
                    // unpaid.
                    gas.paid = f[8].equals("yes");
                    gasAccounts.put(gas.account, gas);
                    break;
                case "remitter":
                    Remitter remitter = new Remitter();
                    remitter.mobile = f[1];
                    remitter.firstName = f[2];
                    remitter.lastName = f[3];
                    remitter.verified = f[4].equals("yes");
                    remitters.put(remitter.mobile, remitter);
                    break;
                case "beneficiary":
                    // A beneficiary line must come after its remitter's line, or get returns null
                    // and loading fails.
                    remitters.get(f[1]).beneficiaries.add(new String[]{f[2], f[3], f[4]});
                    break;
                default:
                    // An unknown record type stops loading, and start with it.
                    throw new IOException("Unknown seed record: " + line);
            }
        }
    }

    /**
     * Synchronized because the two listeners serve requests on their own threads while sharing the
     * maps and counters. For /x/y/Authentication the name is Authentication, matched
     * case-insensitively; the counter and plain set also take unknown names.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        requests++;
        String path = exchange.getRequestURI().getPath();
        String request = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> q = parameters(exchange.getRequestURI().getRawQuery(), "&");
        String reply;
        if (!(exchange instanceof HttpsExchange)) {
            plain.add(request.toLowerCase());
        }
        switch (request.toLowerCase()) {
            case "authentication":
                reply = authentication(q);
                break;
            case "fcmregistration":
                reply = fcmRegistration(q);
                break;
            case "forgotpin":
                reply = forgotPin(q);
                break;
            case "billfatch":
                reply = billFetch(q);
                break;
            case "gas_info":
                // The provider query travels inside the Url parameter with | in place of &:
                // Url=tel=123|operator=AB decodes, becomes tel=123&operator=AB and is parsed
                // again.
                reply = gasInfo(parameters(q.get("Url").replace('|', '&'), "&"));
                break;
            case "apis.aspx":
                reply = payBill(q);
                break;
            case "remitterregistration":
                reply = remitterRegistration(q);
                break;
            case "remitterverification":
                reply = remitterVerification(q);
                break;
            case "validatecustomer":
                reply = validateCustomer(q);
                break;
            case "beneficiarylist":
                reply = beneficiaryList(q);
                break;
            default:
                // Unknown names get 404 with no body (-1).
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Only values are URL-decoded; pairs without = or with an empty name are dropped, and a
     * repeated name keeps its last value, so "a=1&b&=2" gives {a=1}.
     */
    private static Map<String, String> parameters(String query, String separator) throws UnsupportedEncodingException {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parameters.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    /** The user whose mobile and PIN these are, or null. */
    private User sender(String mobile, String pin) {
        User user = users.get(mobile);
        return user != null && user.pin.equals(pin) ? user : null;
    }

    /**
     * Arguments alternate key, value; a value starting with { or [ is inserted unquoted as nested
     * JSON, so json("a","x","b","[]") gives {"a":"x","b":[]}.
     */
    private static String json(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1];
            boolean raw = value.startsWith("{") || value.startsWith("[");
            json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(raw ? value : quote(value));
        }
        return json.append('}').toString();
    }

    /**
     * Escapes only backslashes and double quotes; other characters pass through unchanged.
     */
    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String status(boolean ok) {
        return ok ? "True" : "False";
    }

    /**
     * Data is a one-element array; toPlainString keeps the balance free of exponent notation.
     */
    private String authentication(Map<String, String> q) {
        User user = sender(q.get("MobileNo"), q.get("PinNo"));
        if (user == null) {
            return json("Status", "False", "Message", "Invalid mobile number or PIN.", "Data", "[]");
        }
        return json("Status", "True", "Message", "Login successful.", "Data",
                "[" + json("Type", user.type, "UserName", user.name, "Balance", user.balance.toPlainString()) + "]");
    }

    /**
     * A later registration overwrites the stored token and device id; the last one wins.
     */
    private String fcmRegistration(Map<String, String> q) {
        User user = sender(q.get("MobileNo"), q.get("PinNo"));
        if (user == null) {
            return json("Status", "False", "Message", "Invalid mobile number or PIN.");
        }
        user.pushToken = q.get("FCMKey");
        user.deviceId = q.get("ImeiNumber");
        return json("Status", "True", "Message", "Push token registered.");
    }

    /**
     * Needs only a registered mobile, no PIN; the PIN goes to the console as its SMS.
     */
    private String forgotPin(Map<String, String> q) {
        User user = users.get(q.get("MobileNo"));
        if (user == null) {
            return json("Status", "False", "Message", "Mobile number is not registered.");
        }
        System.out.println("SMS to " + user.mobile + ": your PIN is " + user.pin);
        return json("Status", "True", "Message", "Your PIN has been sent to " + user.mobile + ".");
    }

    /**
     * Matched on operator name; Message packs due amount, customer name and due date with commas,
     * e.g. 0,name,date once paid.
     */
    private String billFetch(Map<String, String> q) {
        GasAccount gas = gasAccounts.get(q.get("AccountNumber"));
        if (gas == null || !gas.operatorName.equals(q.get("ServiceName"))) {
            return json("Status", "False", "Message", "No bill found for this account.");
        }
        BigDecimal due = gas.paid ? BigDecimal.ZERO : gas.billAmount;
        return json("Status", "True", "Message", due.toPlainString() + "," + gas.customerName + "," + gas.dueDate);
    }

    /**
     * Matched on operator code, unlike billFetch; a missing parameter becomes the text null, which
     * is echoed back. When paid, only DueAmt drops to zero and BillAmount still shows the full
     * bill.
     */
    private String gasInfo(Map<String, String> q) {
        String account = String.valueOf(q.get("tel"));
        String operator = String.valueOf(q.get("operator"));
        GasAccount gas = gasAccounts.get(account);
        if (gas == null || !gas.operatorCode.equals(operator)) {
            return json("tel", account, "operator", operator, "records", "{}", "status", "0");
        }
        String records = json("BillAmount", gas.billAmount.toPlainString(), "CustomerName", gas.customerName,
                "Duedate", gas.dueDate, "DueAmt", (gas.paid ? BigDecimal.ZERO : gas.dueAmount).toPlainString());
        return json("tel", account, "operator", operator, "records", records, "status", "1");
    }

    /** message: BP operator account-NA-NA-name-mobile amount PIN, the operator and name URL-encoded once more. */
    private String payBill(Map<String, String> q) throws UnsupportedEncodingException {
        // Split on single spaces, so the message must have exactly five words; the account is the
        // part of the third word before its first hyphen.
        String[] words = String.valueOf(q.get("message")).split(" ");
        if (words.length != 5 || !words[0].equals("BP")) {
            return "Failed: the request is not understood.";
        }
        User user = sender(q.get("Mob"), words[4]);
        if (user == null) {
            return "Failed: invalid mobile number or PIN.";
        }
        // Decoded a second time here, since parameters already undid the outer encoding.
        String operator = URLDecoder.decode(words[1], "UTF-8");
        String account = words[2].split("-")[0];
        GasAccount gas = gasAccounts.get(account);
        if (gas == null || !gas.operatorName.equals(operator)) {
            return "Failed: account " + account + " is not a customer of " + operator + ".";
        }
        if (gas.paid) {
            return "Failed: the bill of account " + account + " is already paid.";
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(words[3]);
        } catch (NumberFormatException e) {
            return "Failed: invalid amount " + words[3] + ".";
        }
        // Zero and negative amounts are refused; compareTo ignores scale, so 250 and 250.00 weigh
        // the same against the balance.
        if (amount.signum() <= 0) {
            return "Failed: invalid amount " + words[3] + ".";
        }
        if (amount.compareTo(user.balance) > 0) {
            return "Failed: insufficient balance. Balance Rs." + user.balance.toPlainString();
        }
        // Any positive amount up to the balance marks the whole bill paid; both changes happen
        // only after every check has passed.
        user.balance = user.balance.subtract(amount);
        gas.paid = true;
        return "Success: Rs." + amount.toPlainString() + " paid for " + operator + " account " + account
                + ". Transaction ID TX" + (++lastTransaction) + ". Balance Rs." + user.balance.toPlainString();
    }

    /**
     * The status appears twice: at the top level and again inside the Data object.
     */
    private static String remitterReply(boolean ok, String message) {
        return json("Status", status(ok), "Message", message, "Data", json("Status", status(ok)));
    }

    /**
     * The remitter's mobile must be exactly ten digits; a verified remitter is told it is
     * registered and gets no new OTP, while a new or unverified one gets a fresh OTP replacing any
     * earlier one, keeping its beneficiaries.
     */
    private String remitterRegistration(Map<String, String> q) {
        if (sender(q.get("MobileNo"), q.get("PinNo")) == null) {
            return remitterReply(false, "Invalid mobile number or PIN.");
        }
        String mobile = String.valueOf(q.get("MobileNumber"));
        String firstName = String.valueOf(q.get("FirstName")).trim();
        String lastName = String.valueOf(q.get("LastName")).trim();
        if (!mobile.matches("\\d{10}") || firstName.isEmpty() || lastName.isEmpty()) {
            return remitterReply(false, "Invalid remitter details.");
        }
        Remitter remitter = remitters.get(mobile);
        if (remitter != null && remitter.verified) {
            return remitterReply(true, "Remitter is already registered.");
        }
        if (remitter == null) {
            remitter = new Remitter();
            remitter.mobile = mobile;
            remitters.put(mobile, remitter);
        }
        remitter.firstName = firstName;
        remitter.lastName = lastName;
        // %06d keeps leading zeros, so 4217 becomes 004217.
        remitter.pendingOtp = String.format("%06d", random.nextInt(1000000));
        System.out.println("SMS to " + mobile + ": your OTP is " + remitter.pendingOtp);
        return remitterReply(true, "OTP has been sent to " + mobile + ".");
    }

    /**
     * A wrong OTP leaves the pending one in place; a right one verifies and clears it, so each OTP
     * works once.
     */
    private String remitterVerification(Map<String, String> q) {
        if (sender(q.get("MobileNo"), q.get("PinNo")) == null) {
            return remitterReply(false, "Invalid mobile number or PIN.");
        }
        Remitter remitter = remitters.get(q.get("MobileNumber"));
        if (remitter == null || remitter.pendingOtp == null || !remitter.pendingOtp.equals(q.get("OTP"))) {
            return remitterReply(false, "Invalid OTP.");
        }
        remitter.verified = true;
        remitter.pendingOtp = null;
        return remitterReply(true, "Remitter verified successfully.");
    }

    /**
     * Status is False both for an unknown remitter and for one that is registered but not yet
     * verified.
     */
    private String validateCustomer(Map<String, String> q) {
        if (sender(q.get("MobileNo"), q.get("PinNo")) == null) {
            return remitterReply(false, "Invalid mobile number or PIN.");
        }
        Remitter remitter = remitters.get(q.get("MobileNumber"));
        boolean verified = remitter != null && remitter.verified;
        return remitterReply(verified, verified ? "Remitter found." : "Remitter is not registered.");
    }

    /**
     * A bad PIN, an unknown remitter and an unverified one all give the same reply; a verified
     * remitter with no beneficiaries gets an empty Data array.
     */
    private String beneficiaryList(Map<String, String> q) {
        Remitter remitter = remitters.get(q.get("MobileNumber"));
        if (sender(q.get("MobileNo"), q.get("PinNo")) == null || remitter == null || !remitter.verified) {
            return json("Status", "False", "Message", "Remitter is not registered.", "Data", "[]");
        }
        StringBuilder data = new StringBuilder();
        for (String[] b : remitter.beneficiaries) {
            data.append(data.length() == 0 ? "" : ",")
                    .append(json("BeneficiaryName", b[0], "BankName", b[1], "AccountNumber", b[2]));
        }
        return json("Status", "True", "Message", "Beneficiary list.", "Data", "[" + data + "]");
    }
}
