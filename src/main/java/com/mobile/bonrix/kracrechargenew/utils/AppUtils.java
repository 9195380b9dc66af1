/*
 * Holds the app's shared configuration as static members: URL templates for recharge, bill-info,
 * plan-lookup and money-transfer services, preference key names, and mutable static fields plus
 * two lists that any class in the process can read and overwrite. Most templates embed
 * angle-bracket tokens such as <mobile_number> or <pinno> that mark where values go, and nothing
 * here replaces them. A few base and parameter strings form pairs that join into one URL by plain
 * concatenation, as noted at each pair. Small stateless helpers join strings, check connectivity,
 * hide the soft keyboard and release a static wake lock.
 */
package com.mobile.bonrix.kracrechargenew.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mobile.bonrix.kracrechargenew.model.BankBean;
import com.mobile.bonrix.kracrechargenew.model.BenificiaryListModel;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {


    public static final String CLIENT_NAME = "NewMasterDemo";

    public static final String SERVER_URL =
            "http://push.vendorhost.example";

    /**
     * Ends with a slash right after the <cli> token, so a file name can be appended directly once
     * the token is replaced.
     */
    public static final String DOWNLOAD_IMAGE_URL =
            "http://push.vendorhost.example/upload/<cli>/";

    /**
     * Ends in '?', and RECHARGE_REQUEST_URL_PARAMETERS has no leading '?', so joining the two
     * gives one query: ...APIs.aspx?Mob=<mobile_number>&message=<message>&source=ANDROID.
     */
    public static final String RECHARGE_REQUEST_URL =
            "http://api.topupservice.example/ReCharge/APIs.aspx?";

    /**
     * Ends with a slash so a service method name can follow directly; MONEY_TRANSFER_REQUEST_URL
     * below uses the same form.
     */
    public static final String RECHARGE_REQUEST_URL1 =
            "http://api.topupservice.example/ReCharge/AndroidApi.asmx/";

    public static final String MONEY_TRANSFER_REQUEST_URL =
            "http://api.topupservice.example/Recharge/cbrmoneytransfer.asmx/";

    public static final String MONEY_TRANSFER_CHARGES_REQUEST_URL =
            "http://api.topupservice.example/ReCharge/cbrmoneytransfer.asmx//DMRCharges?";

    /**
     * Has no '?', unlike RECHARGE_REQUEST_URL, because the DTH parameter strings below start with
     * '?' themselves; joining gives
     * ...APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID.
     */
    public static final String DTH_PAYMENT_REQUEST_URL =
            "http://api.topupservice.example/ReCharge/APIAndroid.aspx";

    public static final String OFFER_URL =
            "http://api.topupservice.example/ReCharge/APIAndroid.aspx" +
                    "?Mob=<mobile_number>&pin=<pin>&Cmd=OFFERLIST&source=ANDROID";

    public static final String OFFER_IMAGE_URL =
            "http://api.topupservice.example/Recharge";

    public static final String OFFER_SUBMIT_URL =
            "http://api.topupservice.example/ReCharge/AndroidApi.asmx";

    public static final String RECHARGE_REQUEST_URL_PARAMETERS =
            "Mob=<mobile_number>&message=<message>&source=ANDROID";

    public static final String DTH_PAYMENT_REQUEST_URL_PARAMETERS =
            "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";

    /**
     * Same as the payment parameters plus ServiceId, so a scheme request carries four tokens
     * instead of three.
     */
    public static final String DTH_SCHEME_REQUEST_URL_PARAMETERS =
            "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID";

    /**
     * Each plan-service URL puts all its values inside the single Url query parameter as key=value
     * pairs joined by %7C, the percent-encoded '|', so the outer query keeps one parameter; here
     * tel=<mobi> is the pair after apikey.
     */
    public static final String MOBILE_OPERATOR_URL=
    "http://plans.topupservice.example/MPLAN/Services/API.asmx/Mobile_Check?Url=apikey=YOUR_API_KEY%7Ctel=<mobi>";

    public static final String DTH_OPERATOR_URL=
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/DTH_Check?Url=apikey=YOUR_API_KEY%7Ctel=<mobi>";

    public static final String DTH_PLANSIMPLE_URL=
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";

    public static final String ROFFER_URL=
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    /**
     * Looks plans up by circle and operator only, with no tel pair, unlike ROFFER_URL just above.
     */
    public static final String SIMPLE_PLAN_URL=
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>";

    public static final String JIONAME_INFO_URL=
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/JIO_NAME_CHECK?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jioname";

    /**
     * Carries both <mobi> and <otp>, while JIONAME_GETOTP_URL below carries only <mobi>; the
     * operator pair is fixed to jiocheck.
     */
    public static final String JIONAME_SENDOTP_URL =
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/JIO_CHECK?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jiocheck%7Cotp=<otp>";

    public static final String JIONAME_GETOTP_URL=
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/JIO_OTP?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>";

    public static final String DTH_INFO_URL=
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

    /**
     * The Vodafone and BSNL validity checks call the same Validity_Check method with a fixed
     * operator value; only the BSNL form adds a circle=<cir> pair.
     */
    public static final String VALIDATECHECK_VODAFONE_URL=
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Vodafone";

    public static final String VALIDATECHECK_BSNL_URL=
            "http://plans.topupservice.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";

    public static final String ELECTRICITY_INFO_URL = "http://plans.topupservice.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String GAS_INFO_URL = "http://plans.topupservice.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

    /**
     * The three BSNL URLs share one method and differ in the operator value; the landline form
     * adds stdcode=<stdcd> and the prepaid form adds circle=<cir>.
     */
    public static final String BSNLPOSTPAID_INFO_URL = "http://plans.topupservice.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost";
    public static final String BSNLLANDLINE_INFO_URL = "http://plans.topupservice.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>";
    public static final String BSNLPREPAID_INFO_URL = "http://plans.topupservice.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";

    /**
     * The <mobno> token sits in the path rather than the query, so it is replaced in place instead
     * of appended as a parameter.
     */
    public static final String Operator_Api=
            "https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
    /**
     * Takes operator, circle and number as three path segments around a fixed Mobile segment.
     */
    public static final String Plan_Api=
            "https://www.freecharge.in/rds/plans/<opr>/<cir>/Mobile/<mobno>";


    /*

    DMR Service Here

     */

    public static final String DMRcharges_cyber_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/DMRCharges?MobileNo=<mobile_number>&PinNo=<pinno>&Amount=<amnt>";

    /**
     * Every URL on the trmmoneytransfer service here begins its query with
     * MobileNo=<mobile_number>&PinNo=<pinno>; where a customer number is also needed it travels
     * separately as MobileNumber or SenderMobileno.
     */
    public static final String BANKLIST_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>";

    public static final String BENLIST_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/BeneficiaryList?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>";

    public static final String AddBeneficiary_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<MobileNumber>&BeneficiaryName=<fname>&AccountNumber=<accno>&IFSCCode=<ifsccd>&BankName=<BankName>";

    /**
     * Adds BeneficiaryId=<benid> and spells its tokens <bennm>, <ifsc> and <bnknm>, not the
     * <fname>, <ifsccd> and <BankName> of AddBeneficiary_DMT1, so replacement code must match each
     * template's own spelling.
     */
    public static final String ValidateBeneficiary_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/ValidateBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<MobileNumber>&BeneficiaryName=<bennm>&AccountNumber=<accno>&IFSCCode=<ifsc>&BankName=<bnknm>&BeneficiaryId=<benid>";

    /**
     * Needs nine query values in all and reuses the <benid>, <bennm>, <ifsc> and <bnknm> spellings
     * of ValidateBeneficiary_DMT1.
     */
    public static final String Sendmoney_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/TransferMoney?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&Amount=<amnt>&AccountNo=<accno>&IfscCode=<ifsc>&RecipientId=<benid>&Recipient_Name=<bennm>&BankName=<bnknm>";

    /**
     * Identifies the transfer by both RechargeId and TransactionId.
     */
    public static final String Statuscheck_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/StatusCheck?MobileNo=<mobile_number>&PinNo=<pinno>&RechargeId=<rid>&TransactionId=<TransactionId>&MobileNumber=<MobileNumber>";

    public static final String Registration_cyber_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/RemitterRegistration?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&FirstName=<fname>&LastName=<lname>";

    public static final String Validate_cyber_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/ValidateCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>";

    public static final String ValidateOTP_cyber_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/RemitterVerification?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&OTP=<otp>";
    /**
     * Adds RechargeId and an <otp> token to the TransactionId that ReFund_Otp below takes alone.
     */
    public static final String RefundClaim_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/RefundClaim?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<TransactionId>&RechargeId=<RechargeId>&OTP=<otp>";
    public static final String ReFund_Otp =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/GetOtpforRefund?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<TransactionId>";
    public static final String Transactionlist_DMT1 =
            "https://api.topupservice.example/ReCharge/trmmoneytransfer.asmx/TransactionList?MobileNo=<mobile_number>&PinNo=<pinno>&SenderMobileno=<validation_mobileno>";

    /**
     * Uses the tokens <MobileNo> and <PinNo>, not the <mobile_number> and <pinno> spelling used by
     * the DMT1 URLs.
     */
    public static final String DMRRights = "http://api.topupservice.example/ReCharge/Androidapi.asmx/ChechDMRRights?MobileNo=<MobileNo>&PinNo=<PinNo>";

    /**
     * A complete URL despite its name; the three literals are joined at compile time into one
     * constant with six tokens.
     */
    public static final String CREATEUSER_URL_PARAMETERS =
            "http://api.topupservice.example/ReCharge/AndroidApi.asmx/CreateUser?" +
                    "MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentMobileNo=<pmob>" +
                    "&UserName=<uname>&UserMobileNo=<umob>";

    public static final String CHILDTREE_URL_PARAMETERS =
            "http://api.topupservice.example/ReCharge/AndroidApi.asmx/GetchiledTree?" +
                    "MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";

    /**
     * Same endpoint as CHILDTREE_URL_PARAMETERS, but UserId and UserMobileNo are left empty
     * instead of tokens, so only <mob> and <pin> need replacing.
     */
    public static final String GETCHILD_URL_PARAMETERS =
            "http://api.topupservice.example/ReCharge/AndroidApi.asmx/GetchiledTree?" +
                    "MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";

    /**
     * Starts with '&', so it can only follow a URL that already has a query.
     */
    public static final String DMR_EXTRA_PARAMETERS1 = "&balance=DMR";

    /**
     * DMRGateway is fixed to All, so only the credentials and the <dt1> to <dt2> date range vary.
     */
    public static final String DMRTRANSLIST_PARAMETERS1 =
            "http://api.topupservice.example/ReCharge/AndroidApi.asmx/DMRTransactionListByDateIdandGateWay?" +
                    "MobileNo=<mobile_number>&PinNo=<pinno>&StartDate=<dt1>&EndDate=<dt2>&DMRGateway=All";

    public static final String DMRTRANSLIST_PARAMETERS =
            "http://api.topupservice.example/ReCharge/AndroidApi.asmx/DMRTransactionListByDateIdandGateWay?" +
                    "MobileNo=<mobile_number>&PinNo=<pinno>&StartDate=<dt1>&EndDate=<dt2>&DMRGateway=All";

    public static final String WS_KEY_USER_ID = "userID";
    public static final String WS_KEY_PIN = "pinNo";

    public static final String DISPLAY_MESSAGE_ACTION =
            "com.bonrix.mobilerecharge.airtailallinone.DISPLAY_MESSAGE";
    public static final String PREF = "NewPref";

    /**
     * These non-final statics start empty and act as process-wide state: whatever one class writes
     * is what every other class reads next, and the values are lost when the process ends.
     */
    public static String RECHARGE_REQUEST_MOBILENO = "";
    public static String RECHARGE_REQUEST_PIN = "";
    public static String MOBILE = "";
    public static String REMID = "";
    public static final String USERID_PREFERENCE = "userid";
    public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";
    public static final String PASSWORD_PREFERENCE = "password";
    public static final String UN_PREFERENCE = "un_name";
    public static final String UN_AMOUNT = "un_amt";
    public static final String DTHCODE_PREFERENCE = "dthcode";
    public static final String DTHCODE_PREFERENCE1 = "dthcode1";
    public static final String VALIDATE_MOB_PREF = "valimob";
    public static final String RemainingLimit_PREF = "remaininglmtpref";
    public static final String ConsumedLimit_PREF = "consumedlmtpref";

    public static final String NewMsg_PREFERENCE = "newmsg";

    /**
     * Not final, so the whole list can be swapped for another as well as changed in place.
     */
    public static List<BankBean> allbanklist = new ArrayList<>();
    /**
     * The reference is final, so the list can only be cleared or refilled in place, never
     * replaced.
     */
    public static final ArrayList<BenificiaryListModel> benificiaryListModels = new ArrayList<>();

    public static String date = "";
    public static String consumedlimit = "";
    public static String remaininglimit = "";
    public static final String UT_PREFERENCE = "";
    public static String FCM_TOKEN = "FCM_TOKEN";


    /**
     * Releases only a non-null lock, then clears the field, so a second call does nothing; release
     * runs first, so if it throws, the field keeps its old value.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }

    /**
     * Package-private and static, so one lock slot is shared process-wide and reachable from this
     * package; it stays null until assigned.
     */
    static PowerManager.WakeLock wakeLock;

    /**
     * Starts at 0, the default for a static int, until some code assigns it.
     */
    public static int position;

    /**
     * Joins the non-null, non-empty elements with commas and skips the rest, so {"", "a", null,
     * "b"} gives "a,b", and an empty array gives "".
     */
    public static String arrayToString(String[] array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {

            // The builder stays empty until the first kept element, so this branch writes that
            // element without a leading comma and every later one gets ",x".
            if (builder.length()==0){
                if (array[i]!=null && !array[i].equals("")){
                    builder.append(array[i]);
                }
            }else{
                if (array[i]!=null && !array[i].equals("")) {
                    builder.append("," + array[i]);
                }
            }

        }
        return builder.toString();
    }

    /**
     * Reports whether the default network is connected right now; it says nothing about whether a
     * given server can be reached.
     */
    public static boolean isNetworkAvailable(Context applicationContext) {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when no default network exists, which the check below treats as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();

    }


    public static void hideKeyBoard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = activity.getCurrentFocus();

        // Without a focused view, a new unattached View supplies an object to ask for a token, so
        // the call below never dereferences null.
        if (v == null)
            v = new View(activity);


        // Flags 0 requests no special hide behaviour.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
