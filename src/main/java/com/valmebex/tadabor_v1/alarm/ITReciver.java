/*
 * Shows reminder notifications for Quran reading alarms and khatma schedules whose stored hour and
 * minute match the current clock. onReceive routes each broadcast by its action. A tick with
 * TIME_OF_Alarm runs both checks. A reboot, time change or timezone change runs the checks and
 * then starts ITService, which registers the repeating tick again. Each check reads its database,
 * builds an intent that opens QuranActivity (with a page number when one is known), wraps it in an
 * immutable PendingIntent and hands it to NotifierManger.
 */
package com.valmebex.tadabor_v1.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrinex.core.bean.alarm.QuranAlarm;
import com.renrinex.core.bean.quran.Aya;
import com.renrinex.core.bean.quran.Quarter;
import com.renrinex.core.bean.quran.Sora;
import com.renrinex.core.db.manager.khatma.KhatmaDB;
import com.renrinex.core.db.manager.quran.QuranDatabase;
import com.renrinex.core.db.manager.user_data.UserDataDB;
import com.renrinex.core.utils.Constants;
import com.torrador.quran.v2.model.Room.Entity.UserData.Khatma.Khatma;
import com.valmebex.tadabor_v1.ui.moshaf.activity.quran.QuranActivity;

import java.util.Calendar;

public class ITReciver extends BroadcastReceiver {
    Context mContext;
    /**
     * The action ITService puts on its repeating tick intent. onReceive compares it ignoring case.
     */
    public static String TIME_OF_Alarm = "TIME_OF_Alarm";

    static ITReciver instance;

    /**
     * Creates one shared receiver lazily on the first call, and returns that same object on every
     * later call.
     */
    public static ITReciver getInstance() {
        if (instance == null)
            instance = new ITReciver();
        return instance;
    }

    @Override
    public void onReceive(Context _context, Intent _intent) {
        // Holds the context of the latest broadcast. The helper methods still take the context as
        // a parameter.
        mContext = _context;
        String action = _intent.getAction();
        // check if alarm cast to fire Task
        if (action != null && action.equalsIgnoreCase(TIME_OF_Alarm)) {
            // Alarms are checked before khatmas. Both checks match on the current hour and minute
            // only, so a tick that lands in another minute finds nothing.
            checkIfTimeOfAlarm( _context);
            checkIfTimeOfKhatma( _context);
        }
        // Reboot/date/time changed/timezone changed
        else if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            try {
                checkIfTimeOfAlarm( _context);
                checkIfTimeOfKhatma( _context);
                // Alarms registered with AlarmManager do not survive a reboot, so the service is
                // started to register the tick again. Any exception from these steps is caught and
                // dropped.
                _context.startService(new Intent(_context, ITService.class));
            } catch (Exception e) {
            }
        } else if (action != null && (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED))) {
            try {
                checkIfTimeOfAlarm( _context);
                checkIfTimeOfKhatma( _context);
                // Restarting the service cancels the old tick and registers it again, starting
                // from the newly set current time.
                _context.startService(new Intent(_context, ITService.class));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks up every khatma scheduled for this hour and minute. For each one it finds the first
     * aya of the next quarter to read and posts a khatma notification that points to that aya's
     * page.
     */
    private void checkIfTimeOfKhatma(Context _context) {

        Calendar c = Calendar.getInstance();
        KhatmaDB db = KhatmaDB.getDatabase(_context, "KhatmatDB.db");
        QuranDatabase qdb;
        for (Khatma khatma : db.khatmaDao().getKhatmasInExactTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))) {
            qdb = QuranDatabase.getDatabase(_context, Constants.QuranDB);
            // The next quarter id is the start quarter plus the quarters already done. For
            // example, start 5 with 3 done gives quarter 8. A khatma whose quarter id has no row
            // is skipped.
            Quarter quarterInfo = qdb.quarterDao().getQuarterById(khatma.getStart_quarter() + khatma.getQuarters_done());
            if (quarterInfo == null)
                continue;
            // Takes the smallest aya number inside this quarter and hezb, then loads that aya, so
            // the notification opens at the start of the quarter.
            int minAyaNum = qdb.quarterDao().getQuarterInfoMin2(quarterInfo.getQuarter(), quarterInfo.getHezb());
            Aya aya = qdb.quarterDao().getQuarterInfo(quarterInfo.getQuarter(), quarterInfo.getHezb(), minAyaNum);
            showKhatmaAlarm(_context, khatma, aya);
        }

    }

    /**
     * Opens the page of the given aya. If the aya is null or has no sora number above zero, the
     * intent carries no extras and opens QuranActivity as it is.
     */
    private void showKhatmaAlarm(Context _context, Khatma khatma, Aya aya) {
        Intent intent = new Intent(_context, QuranActivity.class);
        // add flags
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // add Page num
        if (aya != null && aya.getSoraNum() > 0) {
            intent.putExtra(Constants.OpenForView, 1);
            intent.putExtra(Constants.PAGE_NUMBER_EXTRA, aya.getPageNum());
        }

        // The request code comes from the current time, truncated to an int, so notifications
        // posted at different moments get separate PendingIntents. Otherwise FLAG_UPDATE_CURRENT
        // would overwrite the extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                _context
                ,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        NotifierManger notification = new NotifierManger();

        notification.notifyUserWithKhatma(_context, pendingIntent);

    }

    /**
     * Runs showRememberingOfQuranAlarm for each Quran alarm the user-data database returns for the
     * current hour and minute.
     */
    private void checkIfTimeOfAlarm(Context _context) {
        Calendar c = Calendar.getInstance();
        UserDataDB db = UserDataDB.getDatabase(_context, "UserData.db");
        for (QuranAlarm alarm : db.quranAlarmDao().getAlarmInExactTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))) {
            showRememberingOfQuranAlarm(_context, alarm);
        }

    }

    /**
     * Fires a notification only when the alarm's hour and minute equal the clock and its status is
     * 1. repeatState then decides which weekday is allowed. A null alarm is ignored.
     */
    private void showRememberingOfQuranAlarm(Context _context, QuranAlarm _alarm) {
        Calendar c = Calendar.getInstance();
        // c.get(Calendar.DAY_OF_WEEK) Number of today in week starting by Sunday [Sunday:1]
        int todayNumInWeek = c.get(Calendar.DAY_OF_WEEK);

        if (_alarm == null)
            return;
        // Set Ring Alarm
        if (c.get(Calendar.HOUR_OF_DAY) == _alarm.getHour() && c.get(Calendar.MINUTE) == _alarm.getMinute()) {
            // once time
            if (_alarm.getStatus() == 1 && _alarm.getRepeatState() == 0) {
                // repeatState 0 is the one-time case. It fires on whatever day the time matches.
                confirmNotification( _context, _alarm);
                // Saturday
            } else if (_alarm.getStatus() == 1 && _alarm.getRepeatState() == 1 && todayNumInWeek == Calendar.SATURDAY) {
                // Codes 1 to 7 run from Saturday to Friday. This differs from Calendar's
                // numbering, where SUNDAY is 1 and SATURDAY is 7. For example, repeatState 1
                // matches only when DAY_OF_WEEK is 7.
                confirmNotification( _context, _alarm);
            }
            // Sunday
            else if (_alarm.getStatus() == 1 && _alarm.getRepeatState() == 2 && todayNumInWeek == Calendar.SUNDAY) {
                confirmNotification( _context, _alarm);
            }
            // Monday
            else if (_alarm.getStatus() == 1 && _alarm.getRepeatState() == 3 && todayNumInWeek == Calendar.MONDAY) {
                confirmNotification( _context, _alarm);
            }
            // Tuesday
            else if (_alarm.getStatus() == 1 && _alarm.getRepeatState() == 4 && todayNumInWeek == Calendar.TUESDAY) {
                confirmNotification( _context, _alarm);
            }
            // Wednesday
            else if (_alarm.getStatus() == 1 && _alarm.getRepeatState() == 5 && todayNumInWeek == Calendar.WEDNESDAY) {
                confirmNotification( _context, _alarm);
            }
            // Thursday
            else if (_alarm.getStatus() == 1 && _alarm.getRepeatState() == 6 && todayNumInWeek == Calendar.THURSDAY) {
                confirmNotification( _context, _alarm);
            }
            // Friday
            else if (_alarm.getStatus() == 1 && _alarm.getRepeatState() == 7 && todayNumInWeek == Calendar.FRIDAY) {
                confirmNotification( _context, _alarm);
            }
        }
    }

    /**
     * Builds the alarm's notification. When the alarm names a sora (id above zero), the intent
     * opens that sora's first page. Otherwise it opens QuranActivity with no extras.
     */
    private void confirmNotification(Context _context, QuranAlarm _alarm) {

        Intent intent = new Intent(_context, QuranActivity.class);
        // add flags
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // add Page num
        Sora sora;
        // The sora row is loaded by id from the Quran database, and its page number becomes the
        // PAGE_NUMBER_EXTRA.
        if (_alarm.getSoraID() > 0) {
            sora = QuranDatabase.getDatabase(_context, Constants.QuranDB).soraDao().getSoraById(_alarm.getSoraID());
            int pageNumber = sora.getPageNum();
            intent.putExtra(Constants.OpenForView, 1);
            intent.putExtra(Constants.PAGE_NUMBER_EXTRA, pageNumber);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(
                _context
                ,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        NotifierManger notification = new NotifierManger();

        notification.notifyUser(_context, _alarm, pendingIntent);

    }
}
