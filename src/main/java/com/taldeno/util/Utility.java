/*
 * Gathers static helpers that the rest of the app calls directly: date arithmetic and formatting,
 * persisted flags and objects, setting-driven term and currency labels, backup scheduling, banner
 * ads, dialogs and a chat intent. Much of the shared state lives in the private SharedPreferences
 * file "MySP". Setters there write flags, sort choices, longs and Gson JSON, and paired getters
 * read them back. Several of the is…Flag style getters remove their key after reading, so each set
 * is seen by one read. Other helpers read SettingModel rows through DatabaseHelper, using either a
 * helper the caller passes in or one they open and close themselves. Day-range helpers build on
 * getStartDate and getEndDate, which pin a day to 00:00:00 or 23:59:59.
 */
package com.taldeno.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.PdfReportDTO;
import com.taldeno.model.SettingModel;
import com.taldeno.model.UserProfileModel;
import com.taldeno.subscription.SubscriptionUtil;
import com.taldeno.worker.AutoBackupWorker;

import java.io.File;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

  /**
   * Ad identifiers for the app and its three placements. The load…Ad methods use the three page
   * units in non-debuggable builds and TEST_AD_UNIT_ID in debuggable ones.
   */
  public static final String UNIT_CODE = "ca-app-pub-0000000000000000~0000000000";
  public static final String INNER_PAGE_SMART_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
  public static final String DETAIL_PAGE_RECTANGLE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
  public static final String HOME_PAGE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
  public static final String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
  public static final Integer HOURS_IN_DAY = 24;
  public static final Integer MINUTES_IN_HOUR = 60;
  /**
   * Equals 60 only because it reuses MINUTES_IN_HOUR, so changing that constant changes this one
   * too.
   */
  public static final Integer SECONDS_IN_MINUTES = MINUTES_IN_HOUR;
  public static final Integer MILLISECOND_MULTIPLIER = 1000;
  /**
   * Language codes; getLanguage falls back to LANGUAGE_CODE_ENGLISH when no language is saved.
   */
  public static final String LANGUAGE_CODE_ENGLISH = "en";
  public static final String LANGUAGE_CODE_HINDI = "hi";

  public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.taldeno";

  /**
   * Returns how many milliseconds remain until the next occurrence of hour:minute on the wall
   * clock; scheduleOneTimeJob uses it as a WorkManager initial delay. The target is built on
   * today's date with seconds zeroed. If that moment has already passed, it moves one day ahead,
   * so the result is never negative and stays below about one day. Example: now 22:30 with target
   * 21:00 gives tomorrow 21:00, a delay of 22.5 hours or 81,000,000 ms.
   */
  public static long getTimeInMillisForJobScheduler(Context context, int hour, int minute) {
    Date currentDate = Calendar.getInstance().getTime();

    long currentTimeInMillis = currentDate.getTime();

    Calendar notificationCal = Calendar.getInstance();

    notificationCal.set(Calendar.HOUR_OF_DAY, hour);
    notificationCal.set(Calendar.MINUTE, minute);
    notificationCal.set(Calendar.SECOND, 0);

    long timeInMillis = notificationCal.getTime().getTime();

    // The comparison is strict, so a target equal to now stays today and yields 0.
    if (currentTimeInMillis > timeInMillis) {
      notificationCal.add(Calendar.DAY_OF_MONTH, 1);
      timeInMillis = notificationCal.getTime().getTime();
    }

    return timeInMillis - currentTimeInMillis;

  }

  /**
   * Shows a modal message that only its OK button closes, because cancelling by back press or
   * outside tap is turned off. This overload takes string resource ids.
   */
  public static void addDialog(int title, int message, Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.ok, (dialog, id) -> dialog.dismiss());
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Same dialog as the resource-id overload, but with literal text.
   */
  public static void addDialog(String title, String message, Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.ok, (dialog, id) -> dialog.dismiss());
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Tells the user where an export was written and offers Close or Open. Only the text after the
   * last '/' is kept, and Open rebuilds the file as ImportExportUtility.IMPORT_PATH plus that
   * name, whatever folder the given path named. Example: ".../reports/list.pdf" gives "list.pdf".
   * A path without '/' is used whole, because lastIndexOf returns -1 and the substring starts at
   * 0.
   */
  public static void fileExportedDialog(Context context, String exportedFilePath) {
    String fileName = exportedFilePath.substring(exportedFilePath.lastIndexOf("/") + 1);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.file_exported);
    builder.setMessage(context.getResources().getString(R.string.file_exported_msg) + " " + exportedFilePath)
        .setCancelable(false)
        .setPositiveButton(R.string.close, (dialog, id) -> dialog.dismiss())
        .setNegativeButton(R.string.open, (dialog, id) -> {
          File file = new File(ImportExportUtility.IMPORT_PATH,
              fileName);
          FileUtility.openFile(file, context);
          dialog.dismiss();
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Reads the account list sort choice saved by setAccListSortConstant, or 1 when none has been
   * saved yet.
   */
  public static int getAccListSortConstant(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    return sp.getInt("sortConstant", 1);
  }

  /**
   * Reads the transaction sort choice saved by setAccDetailTransactionSortConstant, or 2 when none
   * has been saved yet.
   */
  public static int getAccDetailTransactionSortConstant(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    return sp.getInt("sortConstantTransaction", 2);
  }


  /**
   * Builds the next reference by incrementing the last run of digits while keeping its width. The
   * regex splits the text into lowercase-letter runs and digit runs. Every digit run that parses
   * as an int overwrites oldNo and newNum, so the last one wins. Zero padding restores the old
   * width but never truncates. Example: "inv-2023-05" yields inv, 2023 and 05, so 05 becomes 06
   * and the result is "inv-2023-06"; "a99" gives "a100". Runs too long for an int are skipped.
   * When no run fits, oldNo stays empty and replaceLast returns the input unchanged.
   */
  public static String getNextInvoiceRefNumber(String invRefNo) {
    String newNum = "";
    String oldNo = "";
    Pattern p = Pattern.compile("[a-z]+|\\d+");
    Matcher m = p.matcher(invRefNo);
    while (m.find()) {
      if (isNumeric(m.group())) {
        oldNo = m.group();
        newNum = String.valueOf(Integer.parseInt(m.group()) + 1);
        while (newNum.length() < oldNo.length()) {
          newNum = "0" + newNum;
        }
      }
    }
    return replaceLast(invRefNo, oldNo, newNum);
  }

  /**
   * True when the whole text parses as a base-10 int. Digit runs above Integer.MAX_VALUE fail here
   * and are passed over by getNextInvoiceRefNumber.
   */
  private static boolean isNumeric(String str) {
    try {
      Integer.parseInt(str);
    } catch (NumberFormatException nfe) {
      return false;
    }
    return true;
  }

  /**
   * Replaces the last occurrence. The greedy (.*) swallows as much as it can before toReplace
   * matches, and $1 puts that prefix back. toReplace is read as a regular expression and
   * replacement as replacement text, so characters such as '.', '$' or '\' in them take their
   * regex meaning. Digits right after $1 stay literal because only group 1 exists, so "$1010"
   * inserts the prefix followed by "010". (?s) lets the prefix span line breaks.
   */
  public static String replaceLast(String string, String toReplace, String replacement) {
    return string.replaceFirst("(?s)(.*)" + toReplace, "$1" + replacement);
  }

  /**
   * Persists whether settled accounts are shown; isSettledAccVisible reads it back and returns
   * false until this has been called.
   */
  public static void setSettledAccVisibility(Context context, boolean isSettledAccVisible) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("SettledAccVisibility", isSettledAccVisible);
    ed.apply();
  }

  public static boolean isSettledAccVisible(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    return sp.getBoolean("SettledAccVisibility", false);
  }

  /**
   * Raises a one-shot flag; isCustomerUpdatedFlag returns it once and then clears it.
   */
  public static void setCustomerUpdatedFlag(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("customerUpdated", true);
    ed.apply();
  }

  /**
   * Reads the flag and then removes it, so a second call returns false until
   * setCustomerUpdatedFlag runs again. The removal is queued with apply only after the value has
   * already been read.
   */
  public static boolean isCustomerUpdatedFlag(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    boolean flag = sp.getBoolean("customerUpdated", false);
    ed.remove("customerUpdated");
    ed.apply();
    return flag;
  }

  /**
   * One-shot flag consumed by isCustomerDuesUpdatedFlag.
   */
  public static void setCustomerDuesUpdatedFlag(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("customerDuesUpdated", true);
    ed.apply();
  }

  /**
   * Returns the dues flag and clears it, so only the first reader after a set sees true.
   */
  public static boolean isCustomerDuesUpdatedFlag(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    boolean flag = sp.getBoolean("customerDuesUpdated", false);
    ed.remove("customerDuesUpdated");
    ed.apply();
    return flag;
  }

  /**
   * One-shot flag consumed by getCustomerDataChangeFlagAndRemove.
   */
  public static void setCustomerDataChangeFlag(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("CustomerDataChangeFlag", true);
    ed.apply();
  }

  /**
   * Returns the stored value and clears the key in one step; later calls give false until the flag
   * is set again.
   */
  public static boolean getCustomerDataChangeFlagAndRemove(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    boolean flag = sp.getBoolean("CustomerDataChangeFlag", false);
    ed.remove("CustomerDataChangeFlag");
    ed.apply();
    return flag;
  }

  /**
   * Stores the model as Gson JSON under "CustomerData", replacing any earlier value.
   * getCustomerDataFromSharedPref reads it back as a new object.
   */
  public static void setCustomerDataIntoSharedPref(Context context, CustomerModel customerModel) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    Gson gson = new Gson();
    String data = gson.toJson(customerModel);
    ed.putString("CustomerData", data);
    ed.apply();
  }


  /**
   * When nothing has been stored, Gson receives an empty string and returns null, so callers must
   * handle null.
   */
  public static CustomerModel getCustomerDataFromSharedPref(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    Gson gson = new Gson();
    String json = sp.getString("CustomerData", "");
    return gson.fromJson(json, CustomerModel.class);
  }


  /**
   * One-shot flag consumed by isTransactionUpdatedFlag.
   */
  public static void setTransactionUpdatedFlag(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("transactionUpdated", true);
    ed.apply();
  }

  /**
   * Returns the transaction flag and removes it, so each set is reported once.
   */
  public static boolean isTransactionUpdatedFlag(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    boolean flag = sp.getBoolean("transactionUpdated", false);
    ed.remove("transactionUpdated");
    ed.apply();
    return flag;
  }

  /**
   * The saved value is what getAccListSortConstant returns from then on.
   */
  public static void setAccListSortConstant(Context context, int sortConstant) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putInt("sortConstant", sortConstant);
    ed.apply();
  }

  /**
   * The saved value is what getAccDetailTransactionSortConstant returns from then on.
   */
  public static void setAccDetailTransactionSortConstant(Context context, int sortConstant) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putInt("sortConstantTransaction", sortConstant);
    ed.apply();
  }

  /**
   * Wraps the key and value into a SettingModel and hands it to DatabaseHelper.saveSettingData,
   * which does the storing.
   */
  public static void saveSetting(DatabaseHelper databaseHelper, SettingEnum settingEnumKey,
                                 String value) {
    SettingModel settingModel = new SettingModel();
    settingModel.setSettingEnumKey(settingEnumKey);
    settingModel.setValue(value);
    databaseHelper.saveSettingData(settingModel);
  }

  /**
   * Formats the current moment as the full month name, a comma and the four-digit year, in the
   * default locale.
   */
  public static String getCurrentMonth() {
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.setTime(new Date());
    calendar.get(Calendar.MONTH);
    String format = "MMMM, yyyy";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    return simpleDateFormat.format(calendar.getTime());
  }

  /**
   * Copies the calendar so the caller's instance is left unchanged, moves to day 1, and returns
   * that day at 00:00:00.
   */
  public static Date getFirstDayOfMonth(Calendar calendar) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(calendar.getTime());
    cal.set(Calendar.DAY_OF_MONTH, 1);
    return getStartDate(cal.getTime());
  }

  /**
   * Reaches the last day by going to day 1 of the next month and stepping back one day, so month
   * lengths never need to be known. From the 31st of a 31-day month, adding a month clamps to the
   * next month's last day; setting day 1 and subtracting one day then lands back on the 31st. The
   * result is that day at 23:59:59.
   */
  public static Date getLastDayOfMonth(Calendar calendar) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(calendar.getTime());
    cal.add(Calendar.MONTH, 1);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.add(Calendar.DAY_OF_MONTH, -1);
    return getEndDate(cal.getTime());
  }

  /**
   * Finds the Monday of the calendar's week at 00:00:00, so weeks run Monday to Sunday whatever
   * the locale's first weekday is. Calendar numbers Sunday 1 through Saturday 7. Subtracting 2
   * gives the days since Monday, and Sunday's -1 is mapped to 6. Example: Wednesday (4) steps back
   * 2 days, and Sunday steps back 6.
   */
  public static Date getFirstDayOfWeek(Calendar calendar) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(calendar.getTime());
    int day = 0;

    if (cal.get(Calendar.DAY_OF_WEEK) - 2 == -1) {
      day = 6;
    } else {
      day = cal.get(Calendar.DAY_OF_WEEK) - 2;
    }
    cal.add(Calendar.DAY_OF_MONTH, -day);

    return getStartDate(cal.getTime());
  }

  /**
   * Returns the Sunday that ends the same Monday-based week, six days after getFirstDayOfWeek, at
   * 23:59:59.
   */
  public static Date getLastDayOfWeek(Calendar calendar) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(getFirstDayOfWeek(calendar));
    cal.add(Calendar.DAY_OF_MONTH, 6);
    return getEndDate(cal.getTime());
  }

  /**
   * days is added to today, so a negative value reaches back: -7 gives the day one week ago,
   * formatted as a two-digit day and a short month name.
   */
  public static String getBeforeDayFromToday(int days) {
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.setTime(new Date());
    calendar.add(Calendar.DAY_OF_YEAR, days);
    String format = "dd-MMM";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    return simpleDateFormat.format(calendar.getTime());
  }

  /**
   * Start (00:00:00) of the day that lies days away from today, in epoch milliseconds; negative
   * values point to the past.
   */
  public static long getBeforeDayFromTodayStartTime(int days) {
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.setTime(new Date());
    calendar.add(Calendar.DAY_OF_YEAR, days);
    return getStartDate(calendar.getTime()).getTime();
  }

  /**
   * End (23:59:59) of the day that lies days away from today, in epoch milliseconds; it pairs with
   * getBeforeDayFromTodayStartTime to bound that day.
   */
  public static long getBeforeDayFromTodayEndTime(int days) {
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.setTime(new Date());
    calendar.add(Calendar.DAY_OF_YEAR, days);
    return getEndDate(calendar.getTime()).getTime();
  }

  /**
   * Stores today's date as dd/MM/yyyy text under "settingChecked", independent of the user's date
   * format setting.
   */
  public static void setDateForSettingChecked(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putString("settingChecked", getStandardDateString(context, new Date().getTime()));
    ed.apply();
  }

  /**
   * One-shot flag consumed by isBackupRestored.
   */
  public static void setBackupRestored(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("BackupRestored", true);
    ed.apply();
  }

  /**
   * Returns whether a restore was flagged and clears the flag, so only one caller reacts to a
   * given restore.
   */
  public static boolean isBackupRestored(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    boolean flag = sp.getBoolean("BackupRestored", false);
    ed.remove("BackupRestored");
    ed.apply();
    return flag;
  }

  /**
   * Re-arms the notification alarm from the saved time setting. A missing setting or an empty
   * value schedules nothing. This call passes false to SetAlarm.alarmSetter, while the backup path
   * passes true.
   */
  public static void setNotificationAlarm(DatabaseHelper databaseHelper, Context context) {
    SetAlarm setAlarm = new SetAlarm();
    SettingModel settingModel = databaseHelper
        .getSettingModel(SettingEnum.KEY_NOTIFICATION_ALARM_TIME);
    if (settingModel != null && settingModel.getValue() != null
        && !settingModel.getValue().isEmpty()) {
      setAlarm.alarmSetter(context, settingModel.getValue(), false);
    }
  }

  /**
   * Schedules the automatic local backup from its saved value, which is split on ':' into hour and
   * minute. On API 23 and later the WorkManager path is used; below that it falls back to SetAlarm
   * with true. On the WorkManager path, a value without ':' or with non-numeric parts throws from
   * the array access or from parseInt.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static void setBackupAlarm(DatabaseHelper databaseHelper, Context context) {

    SetAlarm setAlarm = new SetAlarm();
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_AUTO_BACKUP_LOCAL);
    if (settingModel != null && settingModel.getValue() != null && !settingModel.getValue()
        .isEmpty()) {
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        String[] time = settingModel.getValue().split(":");
        scheduleOneTimeJob(context, Integer.parseInt(time[0]), Integer.parseInt(time[1]));
      } else {
        setAlarm.alarmSetter(context, settingModel.getValue(), true);
      }
    }
  }

  /**
   * Replaces pending work with one backup request that starts at the next hour:minute and runs
   * only once a network is connected. cancelAllWork clears every request enqueued with this
   * WorkManager, not only those tagged "MCBAutoBackup", before the new one is enqueued. The
   * request built here is one-time, not periodic.
   */
  @TargetApi(Build.VERSION_CODES.M)
  private static void scheduleOneTimeJob(Context context, int hour, int minute) {
    WorkManager workManager = WorkManager.getInstance();
    workManager.cancelAllWork();
    long timeInMillisForJobScheduler = getTimeInMillisForJobScheduler(context, hour, minute);
    Constraints myConstraints = new Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build();
    OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(AutoBackupWorker.class)
        .setInitialDelay(timeInMillisForJobScheduler, TimeUnit.MILLISECONDS)
        .setConstraints(myConstraints)
        .addTag("MCBAutoBackup")
        .build();
    workManager.enqueue(oneTimeWorkRequest);
  }

  /**
   * End (23:59:59) of the day that lies days from now, in epoch milliseconds; it gives the same
   * result as getBeforeDayFromTodayEndTime.
   */
  public static long getDateByDay(int days) {
    Calendar now = Calendar.getInstance();
    now.add(Calendar.DAY_OF_MONTH, days);
    return getEndDate(now.getTime()).getTime();
  }

  /**
   * Moves a date to 00:00:00 of the same day in the default time zone by setting hour, minute and
   * second on a fresh calendar. The input Date is not modified.
   */
  public static Date getStartDate(Date date) {
    Calendar calendar = Calendar.getInstance();

    // set the given date into Calendar
    calendar.setTimeInMillis(date.getTime());
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);

    // return Date from calendar
    return calendar.getTime();
  }

  /**
   * Moves a date to 23:59:59 of the same day in the default time zone; the input Date is not
   * modified.
   */
  public static Date getEndDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(date.getTime());
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);

    // return Date from calendar
    return calendar.getTime();
  }

  /**
   * Parses text in the user's date format and returns that calendar day at the current time of
   * day, because only year, month and day are copied onto a calendar set to now. When the format
   * cannot parse the text, the stack trace is printed and null is returned. Each call opens a
   * DatabaseHelper through getDateFormat.
   */
  public static Date getDateFromString(Context context, String dateString) {
    try {
      Calendar tempCal = Calendar.getInstance();
      Calendar dateCal = Calendar.getInstance();
      dateCal.setTimeInMillis(
          new SimpleDateFormat(getDateFormat(context))
              .parse(dateString).getTime());

      tempCal.set(Calendar.YEAR, dateCal.get(Calendar.YEAR));
      tempCal.set(Calendar.MONTH, dateCal.get(Calendar.MONTH));
      tempCal.set(Calendar.DAY_OF_MONTH, dateCal.get(Calendar.DAY_OF_MONTH));
      return tempCal.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Formats with the user's chosen pattern, which is read from settings on every call.
   */
  public static String getDateString(Context context, Date date) {
    return new SimpleDateFormat(getDateFormat(context)).format(date);
  }

  public static String getDateString(Context context, long dateInLongFormat) {
    return new SimpleDateFormat(getDateFormat(context)).format(new Date(dateInLongFormat));
  }

  /**
   * Always uses dd/MM/yyyy, whatever the user's date format setting; context is not used.
   */
  public static String getStandardDateString(Context context,long dateInLongFormat) {
    return new SimpleDateFormat(getStandardDateFormat(context)).format(new Date(dateInLongFormat));
  }

  public static String getStandardDateFormat(Context context) {
    return "dd/MM/yyyy";
  }

  public static String getStringFromResource(Context context, int resourceId) {
    Resources resources = context.getResources();
    return resources.getString(resourceId);
  }

  /**
   * Opens its own DatabaseHelper, reads KEY_DATE_FORMAT and closes the helper before using the
   * value. A missing setting or an empty value gives dd/MM/yyyy. Callers pass the result to
   * SimpleDateFormat, so a stored value must be a valid pattern.
   */
  public static String getDateFormat(Context context) {
    DatabaseHelper databaseHelper = new DatabaseHelper(context);
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_DATE_FORMAT);
    databaseHelper.close();
    if (settingModel != null && !settingModel.getValue().isEmpty()) {
      return settingModel.getValue();
    }
    return "dd/MM/yyyy";
  }

  /**
   * Uses the same date format lookup as getDateFormat, then removes every '/' and '-' from the
   * pattern. So dd/MM/yyyy and dd-MM-yyyy both become ddMMyyyy, while other separators such as '.'
   * or spaces remain.
   */
  public static String getDateStringWithoutSeperator(Context context, long milliSecs) {
    String dateFormat = "dd/MM/yyyy";
    DatabaseHelper databaseHelper = new DatabaseHelper(context);
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_DATE_FORMAT);
    databaseHelper.close();
    if (settingModel != null && !settingModel.getValue().isEmpty()) {
      dateFormat = settingModel.getValue();
    }
    dateFormat = dateFormat.replaceAll("/", "").replaceAll("-", "");
    return new SimpleDateFormat(dateFormat).format(new Date(milliSecs));
  }

  /**
   * Formats a duration as hours:minutes:seconds, with hours not wrapped at 24 and fractions of a
   * second dropped. Example: 3,723,000 ms is 1 hour; it is 62 minutes in total, which the modulo
   * cuts to 2; and 3,723 seconds, which gives 3; so the result is "01:02:03".
   */
  private static String getDateStringFromMilliSecs(long milliSecs) {
    return String.format("%02d:%02d:%02d",
        TimeUnit.MILLISECONDS.toHours(milliSecs),
        TimeUnit.MILLISECONDS.toMinutes(milliSecs) % TimeUnit.HOURS.toMinutes(1),
        TimeUnit.MILLISECONDS.toSeconds(milliSecs) % TimeUnit.MINUTES.toSeconds(1));
  }

  /**
   * Maps the stored called-term code to its label. Codes 1, 3, 4, 5 and 6 have labels of their
   * own, and any other value, including "" and "2", gives R.string.customer. A switch on a String
   * throws on null, so callers pass "" for a missing setting.
   */
  public static String getCalledTermName(String termNameVal, Context context) {
    switch (termNameVal) {
      case "1":
        return context.getString(R.string.client);
      case "3":
        return context.getString(R.string.account);
      case "6":
        return context.getString(R.string.member);
      case "4":
        return context.getString(R.string.party);
      case "5":
        return context.getString(R.string.vendor);
    }
    return context.getString(R.string.customer);
  }

  /**
   * Reads KEY_CALLED_TERM through the caller's helper and leaves the helper open. A missing or
   * empty value becomes "" and therefore the default label.
   */
  public static String getCalledTermFromDb(DatabaseHelper databaseHelper, Context context) {
    String calledTermNameVal = "";
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_CALLED_TERM);
    if (settingModel != null && settingModel.getValue() != null && !settingModel.getValue()
        .isEmpty()) {
      calledTermNameVal = settingModel.getValue();
    }
    return getCalledTermName(calledTermNameVal, context);
  }

  /**
   * key is a MessageFormat pattern, not a resource id: {0} is replaced by the called term, so "Add
   * {0}" becomes "Add " followed by the label. MessageFormat treats a single quote as a quoting
   * character, so literal apostrophes in the pattern must be doubled.
   */
  public static String updateStringWithCalledTerm(Context context, String key) {
    DatabaseHelper databaseHelper = new DatabaseHelper(context);
    String calledTerm = getCalledTermFromDb(databaseHelper, context);
    String[] arguments = {calledTerm};
    String message = MessageFormat.format(key, arguments);
    databaseHelper.close();
    return message;
  }

  /**
   * Label for the saved creditor/debtor term pair. Codes 2 to 5 are mapped, and anything else
   * gives R.string.given_taken_creditor_debtor.
   */
  public static String getCreditorDebtorTermName(String termNameVal, Context context) {
    switch (termNameVal) {
      case "2":
        return context.getString(R.string.pay_rec_creditor_debtor);
      case "3":
        return context.getString(R.string.debit_credit_creditor_debtor);
      case "4":
        return context.getString(R.string.payer_payee_creditor_debtor);
      case "5":
        return context.getString(R.string.expense_income_creditor_debtor);
    }
    return context.getString(R.string.given_taken_creditor_debtor);
  }

  /**
   * Same codes as getCreditorDebtorTermName, returning short labels; other values give
   * R.string.cash_given_taken_short_form.
   */
  public static String getCreditorDebtorShortTermName(String termNameVal, Context context) {
    switch (termNameVal) {
      case "2":
        return context.getString(R.string.cash_pay_rec_short_form);
      case "3":
        return context.getString(R.string.debit_credit_short_form);
      case "4":
        return context.getString(R.string.payer_payee_short_form);
      case "5":
        return context.getString(R.string.expense_income_short_form);
    }
    return context.getString(R.string.cash_given_taken_short_form);
  }

  /**
   * Debtor-side label for the same codes; other values give R.string.cash_given.
   */
  public static String getDebtorTermName(String termNameVal, Context context) {
    switch (termNameVal) {
      case "2":
        return context.getString(R.string.cash_payment);
      case "3":
        return context.getString(R.string.debit);
      case "4":
        return context.getString(R.string.payer);
      case "5":
        return context.getString(R.string.expense);
    }
    return context.getString(R.string.cash_given);
  }

  /**
   * Creditor-side label for the same codes; other values give R.string.cash_taken.
   */
  public static String getCreditorTermName(String termNameVal, Context context) {
    switch (termNameVal) {
      case "2":
        return context.getString(R.string.cash_received);
      case "3":
        return context.getString(R.string.credit);
      case "4":
        return context.getString(R.string.payee);
      case "5":
        return context.getString(R.string.income);
    }
    return context.getString(R.string.cash_taken);
  }


  /**
   * The three …FromDb term getters all read KEY_CREDITOR_DEBTOR_TERM through the caller's helper
   * and differ only in which mapping they apply. Missing or empty values take each mapping's
   * default.
   */
  public static String getCreditorCalledTermFromDb(DatabaseHelper databaseHelper,
                                                   Context context) {
    String termName = "";
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_CREDITOR_DEBTOR_TERM);
    if (settingModel != null && settingModel.getValue() != null && !settingModel.getValue()
        .isEmpty()) {
      termName = settingModel.getValue();
    }
    return getCreditorTermName(termName, context);
  }

  public static String getDebtorCalledTermFromDb(DatabaseHelper databaseHelper, Context context) {
    String termName = "";
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_CREDITOR_DEBTOR_TERM);
    if (settingModel != null && settingModel.getValue() != null && !settingModel.getValue()
        .isEmpty()) {
      termName = settingModel.getValue();
    }
    return getDebtorTermName(termName, context);
  }

  /**
   * Returns the short pair label from getCreditorDebtorShortTermName, not a debtor-only label.
   */
  public static String getDebtorCalledShortTermFromDb(DatabaseHelper databaseHelper,
                                                      Context context) {
    String termName = "";
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_CREDITOR_DEBTOR_TERM);
    if (settingModel != null && settingModel.getValue() != null && !settingModel.getValue()
        .isEmpty()) {
      termName = settingModel.getValue();
    }
    return getCreditorDebtorShortTermName(termName, context);
  }

  /**
   * Local backup path: DatabaseHelper.LOCAL_BACKUP_FOLDER, the fixed name prefix, a timestamp
   * precise to the second, and the .db extension. getDateForDbBackup turns the timestamp back into
   * a date.
   */
  public static String getFileNameForLocalDbBackup(Context context, Date selectedDate) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
    return DatabaseHelper.LOCAL_BACKUP_FOLDER +
        "TaldeNo_" +
        simpleDateFormat.format(selectedDate)
        + ".db";
  }

  /**
   * Same prefix and timestamp, without a folder or an extension. getDateForDbBackup also strips
   * .zip and .db, so names carrying either still parse.
   */
  public static String getFileNameForDriveDbBackup(Context context, Date selectedDate) {
    return "TaldeNo_" +
        new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(selectedDate);
  }

  /**
   * Recovers the backup time from a name built by the two getFileName methods: it deletes the
   * prefix, .zip and .db wherever they occur and parses the rest with the same pattern. The
   * remaining text must begin with the timestamp, so any folder path in front makes the parse
   * fail. Extra text after the timestamp is ignored, because parse reads only what it needs from
   * the start. On failure the trace is printed and null is returned.
   */
  public static Date getDateForDbBackup(Context context, String fileName) {
    CharSequence prefix = "TaldeNo_";
    CharSequence zipExt = ".zip";
    CharSequence dbExt = ".db";
    try {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss")
          .parse(fileName.replace(prefix, "").replace(zipExt, "").replace(dbExt, "")).getTime());
      return calendar.getTime();

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Checks the sound setting and plays the coin sound on a new thread, so the setting read happens
   * off the caller's thread. The player releases itself once playback completes.
   */
  public static void playTransactionSound(Context context, DatabaseHelper databaseHelper) {
    new Thread(() -> {
      if (databaseHelper.isSoundEffectAllowed()) {
        MediaPlayer mp = MediaPlayer.create(context, R.raw.coin_drop_sound);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
      }
    }).start();
  }


  /**
   * Returns the saved language code, or LANGUAGE_CODE_ENGLISH when the setting is unset or empty;
   * it opens and closes its own helper.
   */
  public static String getLanguage(Context context) {
    DatabaseHelper databaseHelper = new DatabaseHelper(context);
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_LANGUAGE);
    databaseHelper.close();
    if (settingModel != null && !settingModel.getValue().isEmpty()) {
      return settingModel.getValue();
    } else {
      return LANGUAGE_CODE_ENGLISH;
    }
  }

  /**
   * Returns the saved currency code, or INR when the setting is unset or empty, after passing it
   * through Currency.getInstance, whose toString gives the code back. An unknown code makes
   * Currency.getInstance throw IllegalArgumentException.
   */
  public static String getCurrencyCode(Context context) {
    DatabaseHelper databaseHelper = new DatabaseHelper(context);
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_CURRENCY_SYMBOL);
    databaseHelper.close();
    String currencyCode = "INR";
    if (settingModel != null && !settingModel.getValue().isEmpty()) {
      currencyCode = settingModel.getValue();
    }
    NumberFormat format = NumberFormat.getCurrencyInstance();
    format.setCurrency(Currency.getInstance(currencyCode));
    return String.valueOf(Currency.getInstance(currencyCode));
  }

  /**
   * Formats with the default locale's currency layout but the saved currency, so grouping and
   * decimals follow the device while the symbol follows the setting; INR is used when nothing is
   * saved. Example: in a US English locale with USD saved, 1234.5 becomes "$1,234.50".
   */
  public static String getAmountWithCurrency(Context context, double amount) {
    DatabaseHelper databaseHelper = new DatabaseHelper(context);
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_CURRENCY_SYMBOL);
    databaseHelper.close();
    String currencyCode = "INR";
    if (settingModel != null && settingModel.getValue() != null
        && !settingModel.getValue().isEmpty()) {
      currencyCode = settingModel.getValue();
    }
    NumberFormat format = NumberFormat.getCurrencyInstance();
    format.setCurrency(Currency.getInstance(currencyCode));
    return format.format(amount);
  }

  /**
   * Parses only text that contains the currency's default-locale symbol, after removing that
   * symbol and every comma. Example: with the symbol "$", "$1,234.50" gives 1234.5. Text without
   * the symbol, or text that still fails to parse, gives 0.
   */
  public static double getAmountWithoutCurrency(Context context, String amount) {
    DatabaseHelper databaseHelper = new DatabaseHelper(context);
    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_CURRENCY_SYMBOL);
    databaseHelper.close();
    String currencyCode = "INR";
    double amountInDouble = 0;
    if (settingModel != null && settingModel.getValue() != null
        && !settingModel.getValue().isEmpty()) {
      currencyCode = settingModel.getValue();
    }
    NumberFormat format = NumberFormat.getCurrencyInstance();
    format.setCurrency(Currency.getInstance(currencyCode));
    if (amount.contains(Currency.getInstance(currencyCode).getSymbol())) {
      try {
        amountInDouble = Double.parseDouble(amount.replace(Currency.getInstance(currencyCode).getSymbol(), "")
            .replace(",", ""));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return amountInDouble;
  }

  /**
   * The typed amount, or null while the text is no number yet, such as "" or a lone ".".
   */
  public static Double parseAmount(String text) {
    // Double.valueOf trims surrounding whitespace and also accepts forms such as "1e3", "NaN" and
    // "Infinity", so those return numbers rather than null. A null text throws
    // NullPointerException instead of returning null.
    try {
      return Double.valueOf(text);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Size of the whole display in pixels, taken from the system resources rather than from any
   * window.
   */
  public static int getScreenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight() {
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  /**
   * False when the connectivity service is missing or when no active network is reported; any
   * non-null active network counts as connected.
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
      return false;
    }
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null;
  }

  /**
   * Adds a smart banner to the R.id.adView container only when
   * SubscriptionUtil.validateAdFreeSubscription returns true for it. Builds with the
   * FLAG_DEBUGGABLE bit set in the application flags get TEST_AD_UNIT_ID, and the others get
   * HOME_PAGE_AD_UNIT_ID. Size and unit id are set before loadAd, which the ads library requires.
   */
  public static void loadHomepageAd(Activity activity) {
    RelativeLayout rl = activity.findViewById(R.id.adView);
    if (SubscriptionUtil.validateAdFreeSubscription(activity, rl)) {
      AdView mAdView = new AdView(activity);
      mAdView.setAdSize(AdSize.SMART_BANNER);
      boolean isAppDebuggable = 0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);

      if (!isAppDebuggable) {
        mAdView.setAdUnitId(HOME_PAGE_AD_UNIT_ID);
      } else {
        mAdView.setAdUnitId(TEST_AD_UNIT_ID);
      }
      rl.addView(mAdView);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
    }
  }

  /**
   * Same gating and debug switch as loadHomepageAd, using INNER_PAGE_SMART_AD_UNIT_ID in
   * non-debuggable builds.
   */
  public static void loadInnerPageSmartAd(Activity activity) {
    RelativeLayout rl = activity.findViewById(R.id.adView);
    if (SubscriptionUtil.validateAdFreeSubscription(activity, rl)) {
      AdView mAdView = new AdView(activity);
      mAdView.setAdSize(AdSize.SMART_BANNER);
      boolean isAppDebuggable = 0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);

      if (!isAppDebuggable) {
        mAdView.setAdUnitId(INNER_PAGE_SMART_AD_UNIT_ID);
      } else {
        mAdView.setAdUnitId(TEST_AD_UNIT_ID);
      }

      rl.addView(mAdView);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
    }
  }

  /**
   * Same flow with a medium rectangle size and DETAIL_PAGE_RECTANGLE_AD_UNIT_ID in non-debuggable
   * builds.
   */
  public static void loadDetailPageRectangleAd(Activity activity) {
    RelativeLayout rl = activity.findViewById(R.id.adView);
    if (SubscriptionUtil.validateAdFreeSubscription(activity, rl)) {
      AdView mAdView = new AdView(activity);
      mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
      boolean isAppDebuggable = 0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);

      if (!isAppDebuggable) {
        mAdView.setAdUnitId(DETAIL_PAGE_RECTANGLE_AD_UNIT_ID);
      } else {
        mAdView.setAdUnitId(TEST_AD_UNIT_ID);
      }

      rl.addView(mAdView);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
    }
  }

  /**
   * One-time marker: it is set once and read without being cleared, and reads give false until it
   * is set.
   */
  public static void setBatteryOptimizationMsgFlagInSp(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("batteryOptimizationMsg", true);
    ed.apply();
  }

  public static boolean getBatteryOptimizationMsgFlagFromSp(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    return sp.getBoolean("batteryOptimizationMsg", false);
  }

  /**
   * Timestamp text with every field separated by ':', in the order day, month, year, hour, minute,
   * second.
   */
  public static String getAutoLogDate(Date currentDate) {
    String format = "dd:MM:yyyy:HH:mm:ss";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    return simpleDateFormat.format(currentDate);
  }

  /**
   * Returns 0 for a missing key. If the key holds a value of another type, getLong throws
   * ClassCastException, which is caught and turned into null, so callers must handle null.
   */
  public static Long getSavedLongValueFromKey(Context context, String key) {
    SharedPreferences sharedpreferences = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    try {
      return sharedpreferences.getLong(key, 0);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Pairs with getSavedLongValueFromKey. apply updates the in-memory value at once and writes to
   * disk in the background.
   */
  public static void setLongValueOnKey(Context context, String key, long value) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putLong(key, value);
    ed.apply();
  }

  /**
   * Opens a WhatsApp chat with the number and the message.
   */
  public static void sendWhatsAppMessage(Activity activity, String toNumber, String msg) {
    // Builds a send link with the message URL-encoded as UTF-8 and the number inserted as given.
    // It targets com.whatsapp first and, if that package cannot resolve the view intent,
    // com.whatsapp.w4b; when neither resolves, a toast is shown. Exceptions, such as an encoding
    // failure, are only printed.
    PackageManager packageManager = activity.getPackageManager();

    Intent i = new Intent(Intent.ACTION_VIEW);
    try {
      String url = "https://api.whatsapp.com/send?phone=" + toNumber + "&text=" + URLEncoder.encode(msg, "UTF-8");
      i.setPackage("com.whatsapp");
      i.setData(Uri.parse(url));
      if (i.resolveActivity(packageManager) != null) {
        activity.startActivity(i);
      } else {
        i.setPackage("com.whatsapp.w4b");
        if (i.resolveActivity(packageManager) != null) {
          activity.startActivity(i);
        }else{
          Toast.makeText(activity, R.string.whatsapp_not_exist, Toast.LENGTH_LONG).show();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Generic Gson round trip: type must match what setObjectIntoSharedPref stored under key. A
   * missing key gives an empty string and therefore null.
   */
  public static <T> T getObjectFromSharedPref(Context context, String key, Class<T> type) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    Gson gson = new Gson();
    String json = sp.getString(key, "");
    return gson.fromJson(json, type);
  }

  /**
   * Serialises any object with Gson, so only its fields are stored and a later read builds a new
   * instance.
   */
  public static void setObjectIntoSharedPref(Context context, String key, Object myObject) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    Gson gson = new Gson();
    String data = gson.toJson(myObject);
    ed.putString(key, data);
    ed.apply();
  }

  /**
   * Deletes key whatever type is stored under it, including values written by the typed setters.
   */
  public static void removeObjectFromSharedPref(Context context, String key) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.remove(key);
    ed.apply();
  }

  /**
   * time is unboxed for putLong, so a null Long throws NullPointerException.
   */
  public static void setPurchaseExpiryDateInSp(Context context, Long time) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putLong("purchaseExpiryDate", time);
    ed.apply();
  }

  /**
   * Returns 0 when no expiry has been stored.
   */
  public static Long getPurchaseExpiryDateFromSp(Context context) {
    SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
    return sp.getLong("purchaseExpiryDate", 0);
  }

  /**
   * Computes the ad-free expiry from a purchase time. productType 1 returns the current time and
   * ignores the purchase time. Otherwise a version name containing "beta" gives the purchase time
   * plus 30 minutes, and any other version gives one year and seven days later at 23:59:59.
   * Calendar's lenient set rolls overflowing fields over, so minute 45 + 30 becomes 15 past the
   * next hour, and day 28 + 7 in a 30-day month becomes day 5 of the next month. If the package
   * lookup fails, the current time is returned.
   */
  public static long getAdFreeSubscriptionExpiryDate(Context context, long dateInLongFormat,
                                                     int productType) {
    Calendar calendar = Calendar.getInstance();
    if (productType == 1) {
      return new Date().getTime();
    }
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      if (pi.versionName.toLowerCase().contains("beta")) {
        calendar.setTimeInMillis(dateInLongFormat);
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 30);
        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
      } else {
        calendar.setTimeInMillis(dateInLongFormat);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Logs the expiry at error level in the user's date format; getDateString reads that format
    // from settings.
    Log.e("ExpiryDate: ", getDateString(context, calendar.getTime().getTime()));
    return calendar.getTime().getTime();
  }

  /**
   * Collects header data for a PDF report: the business name and mobile number from the saved
   * profile when one exists, left unset otherwise, plus the given report name and time text.
   */
  public static PdfReportDTO getPdfReportDTO(Context context, DatabaseHelper databaseHelper,
                                             String reportTime, String reportName) {
    PdfReportDTO pdfReportDTO = new PdfReportDTO();
    UserProfileModel userProfileModel = databaseHelper.getUserProfileData();
    if (userProfileModel != null) {
      pdfReportDTO.setCompanyName(userProfileModel.getBusinessName());
      pdfReportDTO.setMobileNo(userProfileModel.getMobileNumber());
    }
    pdfReportDTO.setReportName(reportName);
    pdfReportDTO.setReportTime(reportTime);
    return pdfReportDTO;
  }
}
