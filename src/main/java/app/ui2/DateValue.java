/*
 * Wraps one value whose meaning depends on kind, and offers the date, money and payment-schedule
 * operations that callers apply to it. Date methods copy the held Date into a fresh default-zone
 * Calendar, adjust it, then store or return a new Date, so a Calendar from toCalendar can be
 * changed without touching value. Day comparisons go through daysFromToday, where past dates count
 * as positive, and the relative formatters map -1, 0 and 1 to tomorrow, today and yesterday.
 * Static arithmetic helpers pass doubles through BigDecimal.valueOf, so a decimal input such as
 * 0.1 keeps its written value. buildInstallments expands the payment template of a kind 3 value
 * into PaymentTitle entries.
 */
package app.ui2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import androidx.appcompat.widget.FixedDueSeries;

import app.adapter.ValueCallback;
import app.adapter.ToggleListener;
import app.util.SqlBuilder;
import app.db.Counters;
import app.db.PaymentTitle;
import app.engine.StringUtils;
import app.series.DoubleSeries;

/**
 * What value holds depends on kind. Kind 2 holds a Date, kind 1 is used with a BigDecimal (see
 * zeroAmount), and kind 3 holds an FixedDueSeries. Methods cast value without checking, so calling one meant
 * for another kind throws ClassCastException. A Date at epoch 0 is the "no date" marker and
 * formats as "".
 */
public final class DateValue implements ToggleListener {
	public final int kind;
	public Object value;

	public DateValue(Object value, int kind) {
		this.kind = kind;
		this.value = value;
	}

	/**
	 * Seconds and milliseconds are cleared after calendarWith, so two calls on the same day give
	 * equal dates.
	 */
	public static DateValue today() {
		Calendar calendar = SqlBuilder.calendarWith(11, 0, 12, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return new DateValue(calendar.getTime(), 2);
	}

	/**
	 * Only value is replaced; kind is left as it is, so this is meant for date kinds.
	 */
	public void setMillis(long millis) {
		value = new java.util.Date(millis);
	}

	/**
	 * month is zero-based as in Calendar.MONTH, so 1 means February, and the day is always the
	 * 1st.
	 */
	public static DateValue ofMonth(int year, int month) {
		Calendar calendar = SqlBuilder.calendarWith(11, 0, 12, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return new DateValue(calendar.getTime(), 2);
	}

	/**
	 * Calendar.add carries across month and year ends, so on the 1st of a month this gives the
	 * last day of the month before.
	 */
	public static DateValue yesterday() {
		Calendar calendar = SqlBuilder.calendarWith(11, 0, 12, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return new DateValue(calendar.getTime(), 2);
	}

	/**
	 * A null date throws NullPointerException. Otherwise the result holds a separate Date with the
	 * same instant.
	 */
	public static DateValue fromDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date.getTime());
		return new DateValue(calendar.getTime(), 2);
	}

	/**
	 * Empty, null or unparseable input all leave value unchanged, because the NullPointerException
	 * or ParseException is caught and ignored.
	 */
	public void setDay(String str) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (str.isEmpty()) {
				return;
			}
			value = format.parse(str);
		} catch (Exception e) {
		}
	}

	public void setDateTime(String str) {
		try {
			SimpleDateFormat simpleDateFormat;
			// A ten-character string such as "yyyy-MM-dd" is read as a bare day. Anything longer
			// must carry the 'T' separator and a zone. Failures, including null, leave value
			// unchanged.
			if (str.length() == 10) {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			} else {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
			}
			value = simpleDateFormat.parse(str);
		} catch (Exception e) {
		}
	}

	/**
	 * Compares calendar years in the default zone, so a date from late in the previous year is not
	 * this year even when it was yesterday.
	 */
	public boolean isThisYear() {
		return Calendar.getInstance().get(Calendar.YEAR) == toCalendar().get(Calendar.YEAR);
	}

	public void truncateToDay() {
		Calendar instance = Calendar.getInstance();
		instance.setTime((java.util.Date) this.value);
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		value = instance.getTime();
	}

	public void addDays(int i) {
		Calendar instance = Calendar.getInstance();
		instance.setTime((java.util.Date) value);
		instance.add(Calendar.DAY_OF_MONTH, i);
		value = instance.getTime();
	}

	public void addYears(int i) {
		Calendar instance = Calendar.getInstance();
		instance.setTime((java.util.Date) this.value);
		instance.add(Calendar.YEAR, i);
		value = instance.getTime();
	}

	/**
	 * str must be "H:mm" style with a colon. The day is reset to midnight and the hours and
	 * minutes are added, so "08:30" gives 08:30 that day and "25:00" rolls to 01:00 the next day.
	 * A malformed string throws, uncaught.
	 */
	public void addTimeOfDay(String str) {
		Calendar instance = Calendar.getInstance();
		instance.setTime((java.util.Date) value);
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		instance.add(Calendar.HOUR_OF_DAY, Integer.parseInt(str.split(":")[0]));
		instance.add(Calendar.MINUTE, Integer.parseInt(str.split(":")[1]));
		value = instance.getTime();
	}

	/**
	 * Returns true only for 1 to 7 days ahead in the same calendar year. If today is day 100, day
	 * 107 is inside and day 100 is not. A date three days ahead across a new year is false because
	 * the years differ.
	 */
	public static boolean isWithinNextWeek(Calendar calendar) {
		boolean within = false;
		Calendar today = SqlBuilder.calendarWith(11, 0, 12, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (calendar.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
			return false;
		}
		int i = calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
		if (i > 0 && i <= 7) {
			within = true;
		}
		return within;
	}

	/**
	 * Each amount is converted with BigDecimal.valueOf, so 0.3 minus 0.1 leaves exactly 0.2 rather
	 * than 0.19999999999999998. The value must already be a BigDecimal.
	 */
	public void subtractAll(double... amounts) {
		for (double amount : amounts) {
			value = ((BigDecimal) value).subtract(BigDecimal.valueOf(amount));
		}
	}

	public void addAmounts(double... amounts) {
		for (double amount : amounts) {
			value = ((BigDecimal) value).add(BigDecimal.valueOf(amount));
		}
	}

	/**
	 * Summing in BigDecimal means 0.1 and 0.2 give 0.3, not 0.30000000000000004; only the final
	 * result goes back to double.
	 */
	public static double sum(double... amounts) {
		BigDecimal bigDecimal = BigDecimal.ZERO;
		for (double amount : amounts) {
			bigDecimal = bigDecimal.add(BigDecimal.valueOf(amount));
		}
		return bigDecimal.doubleValue();
	}

	/**
	 * The constructor first sets the current instant, and setMillis(0) then replaces it with the
	 * epoch-0 "no date" marker.
	 */
	public static DateValue empty() {
		DateValue dateValue = new DateValue(2);
		dateValue.setMillis(0);
		return dateValue;
	}

	/**
	 * Starting at BigDecimal.ZERO lets addAmounts and subtractAll be called straight away.
	 */
	public static DateValue zeroAmount() {
		DateValue dateValue = new DateValue(1);
		dateValue.value = BigDecimal.ZERO;
		return dateValue;
	}

	public ArrayList buildInstallments() throws Exception {
		// value must be an FixedDueSeries (kind 3). The template is its c and the target year its b.
		Counters paymentTemplate = (Counters) ((FixedDueSeries) value).c;
		int yearToCreate = ((FixedDueSeries) value).b;
		// referenceDate supplies the month and day that the generated due dates copy.
		DateValue referenceDate = paymentTemplate.listB;
		ArrayList<PaymentTitle> result;
		// Any type other than "P" follows the recurring path, where sexMale picks the period. "M",
		// "T", "S" and "A" pass 1, 3, 6 and 12 to e; only "D" is expanded here.
		if (!paymentTemplate.sexFemale.equals("P")) {
			PaymentTitle paymentDetails;
			if (paymentTemplate.sexMale.equals("M")) {
				result = ((FixedDueSeries) value).e(paymentTemplate, 1, yearToCreate);
			} else if (paymentTemplate.sexMale.equals("T")) {
				result = ((FixedDueSeries) value).e(paymentTemplate, 3, yearToCreate);
			} else if (paymentTemplate.sexMale.equals("S")) {
				result = ((FixedDueSeries) value).e(paymentTemplate, 6, yearToCreate);
			} else if (paymentTemplate.sexMale.equals("A")) {
				result = ((FixedDueSeries) value).e(paymentTemplate, 12, yearToCreate);
			} else {
				// The "D" expansion runs only when a is false; a set, or an unknown period code,
				// yields an empty list.
				if (((FixedDueSeries) value).a || !paymentTemplate.sexMale.equals("D")) {
					result = new ArrayList<>();
				} else {
					// index is the gap in days between due dates, so zero is rejected here before
					// it can repeat the same date forever.
					int days = paymentTemplate.index;
					if (days == 0) {
						throw new Exception("N nao pode ser zero.");
					}
					SimpleDateFormat dateFormat;
					String parcelaVencimentoT;
					Calendar parcelaVencimentoCalendar = Calendar.getInstance();
					parcelaVencimentoCalendar.set(Calendar.HOUR_OF_DAY, 0);
					parcelaVencimentoCalendar.set(Calendar.MINUTE, 0);
					parcelaVencimentoCalendar.set(Calendar.SECOND, 0);
					parcelaVencimentoCalendar.set(Calendar.MILLISECOND, 0);
					if (((FixedDueSeries) value).a) {
						parcelaVencimentoCalendar.set(Calendar.MONTH, 0);
						parcelaVencimentoCalendar.set(Calendar.DAY_OF_MONTH, 1);
					} else {
						// The day is set to 1 before the month changes so that a long current day
						// cannot spill into the next month. The reference day is then clamped: day
						// 31 in a 30-day month becomes 30.
						parcelaVencimentoCalendar.set(Calendar.DAY_OF_MONTH, 1);
						parcelaVencimentoCalendar.set(Calendar.MONTH, referenceDate.toCalendar().get(Calendar.MONTH));
						parcelaVencimentoCalendar.set(Calendar.DAY_OF_MONTH, Math.min(referenceDate.toCalendar().get(Calendar.DAY_OF_MONTH), parcelaVencimentoCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
					}
					parcelaVencimentoCalendar.set(Calendar.YEAR, yearToCreate);
					// cartLast walks the due dates, and cartFirst marks the end of the target
					// year; the loop compares only the years.
					Calendar cartFirst = (Calendar) parcelaVencimentoCalendar.clone();
					Calendar cartLast = (Calendar) parcelaVencimentoCalendar.clone();
					cartFirst.set(Calendar.DAY_OF_MONTH, cartFirst.getActualMaximum(Calendar.DAY_OF_MONTH));
					cartFirst.set(Calendar.MONTH, cartFirst.getActualMaximum(Calendar.MONTH));
					cartFirst.set(Calendar.YEAR, yearToCreate);
					result = new ArrayList<>();
					ArrayList<Calendar> parcelas = new ArrayList<>();
					// Dates are added while the walker is still in the target year, so a start on
					// day-of-year 300 with a 30-day step adds days 300, 330 and 360.
					for (; cartLast.get(Calendar.YEAR) <= cartFirst.get(Calendar.YEAR); ) {
						parcelas.add(cartLast);
						cartLast = (Calendar) cartLast.clone();
						cartLast.add(Calendar.DAY_OF_YEAR, days);
						Date parcelaVencimentoDate = cartLast.getTime();
						if (parcelaVencimentoDate == null || parcelaVencimentoDate.getTime() == 0) {
							parcelaVencimentoT = "";
						} else {
							VMApp app = VMApp.currentApp;
							dateFormat = new SimpleDateFormat(app.getString(R.string.dd_mm_yyyy), Locale.getDefault());
							parcelaVencimentoT = dateFormat.format(parcelaVencimentoDate);
						}
					}
					// Recurring entries have parcelIndex counting up from 1 and parcelCount 0, and
					// each one takes the full ratio as its value and open balance.
					for (int i = 0; i < parcelas.size(); i++) {
						Calendar parcelaCalendar = parcelas.get(i);
						paymentDetails = FixedDueSeries.d(paymentTemplate);
						String parcelaTitle = paymentTemplate.title;
						paymentDetails.number = PaymentTitle.buildKey(i + 1, 0, parcelaTitle);
						paymentDetails.titleValue = paymentTemplate.ratio;
						paymentDetails.parcelIndex = i + 1;
						paymentDetails.parcelCount = 0;
						paymentDetails.balance = paymentDetails.titleValue;
						paymentDetails.fixedId = (int) paymentTemplate.id;
						paymentDetails.dueDate.setMillis(parcelaCalendar.getTimeInMillis());
						result.add(paymentDetails);
					}
				}
			}
		} else if (((FixedDueSeries) value).a || paymentTemplate.step > paymentTemplate.pageIndex) {
			result = new ArrayList<>();
		} else {
			PaymentTitle paymentDetails;
			// A step of zero or less is written back onto the template as 1, so the caller's
			// template changes too.
			if (paymentTemplate.step <= 0) {
				paymentTemplate.step = 1;
			}
			Calendar firstDueDate = Calendar.getInstance();
			SqlBuilder.setTimeWith((java.util.Date) referenceDate.value, firstDueDate, 11, 0);
			firstDueDate.set(Calendar.MINUTE, 0);
			firstDueDate.set(Calendar.SECOND, 0);
			firstDueDate.set(Calendar.MILLISECOND, 0);
			result = new ArrayList<>();
			ArrayList<Calendar> dtVenc = new ArrayList<>();
			// When enabled is set, each due date is exactly 30 days after the previous one,
			// whatever the month lengths.
			if (paymentTemplate.enabled) {
				Calendar nextDate = (Calendar) firstDueDate.clone();
				int i;
				for (i = paymentTemplate.step - 1; i < paymentTemplate.pageIndex; i++) {
					dtVenc.add(nextDate);
					nextDate = (Calendar) nextDate.clone();
					nextDate.add(Calendar.DAY_OF_MONTH, 30);
				}
			} else {
				// Monthly steps start from day 1 and clamp each month to the reference day, so a
				// reference day of 31 gives the 30th in a 30-day month and the 28th or 29th in
				// February, then returns to the 31st.
				firstDueDate.set(Calendar.DAY_OF_MONTH, 1);
				Calendar nextDate = (Calendar) firstDueDate.clone();
				int i;
				for (i = paymentTemplate.step - 1; i < paymentTemplate.pageIndex; i++) {
					int lastDay = nextDate.getActualMaximum(Calendar.DAY_OF_MONTH);
					// Clamping from day 1 each time keeps a short month from pulling later months
					// down to an earlier day.
					nextDate.set(Calendar.DAY_OF_MONTH, Math.min(referenceDate.toCalendar().get(Calendar.DAY_OF_MONTH), lastDay));
					dtVenc.add(nextDate);
					nextDate = (Calendar) nextDate.clone();
					nextDate.add(Calendar.MONTH, 1);
				}
			}
			ArrayList<Double> parcelaValores = new ArrayList<>();
			// When flagged is set, every parcel gets the same fixed amount. Otherwise ratio is
			// spread over the parcel count through DoubleSeries, whose values array is read as
			// Double[].
			if (paymentTemplate.flagged) {
				int budgetApprovalContext = 0;
				for (; budgetApprovalContext < dtVenc.size(); budgetApprovalContext++) {
					parcelaValores.add(Double.valueOf(paymentTemplate.amount));
				}
			}
			if (!paymentTemplate.flagged) {
				DoubleSeries parcelaSplit = new DoubleSeries(Double.valueOf(paymentTemplate.ratio), new ArrayList(), dtVenc.size());
				for (int budgetApprovalContext = 0; budgetApprovalContext < dtVenc.size(); budgetApprovalContext++) parcelaValores.add(((Double[]) parcelaSplit.values)[budgetApprovalContext]);
			}
			int index = 0;
			Iterator<Calendar> calIterator = dtVenc.iterator();
			while (calIterator.hasNext()) {
				Calendar parcelaCalendar = calIterator.next();
				index++;
				paymentDetails = FixedDueSeries.d(paymentTemplate);
				String parcelaTitle = paymentTemplate.title;
				// With step 2 and pageIndex 4, the three parcels are numbered 2, 3 and 4 of 4, and
				// each key is built from that number, the total and the title.
				paymentDetails.number = PaymentTitle.buildKey(paymentTemplate.step + index - 1, paymentTemplate.pageIndex, parcelaTitle);
				paymentDetails.titleValue = parcelaValores.get(index - 1);
				paymentDetails.parcelIndex = paymentTemplate.step + index - 1;
				paymentDetails.parcelCount = paymentTemplate.pageIndex;
				paymentDetails.balance = paymentDetails.titleValue;
				paymentDetails.fixedId = (int) paymentTemplate.id;
				paymentDetails.dueDate.setMillis(parcelaCalendar.getTimeInMillis());
				result.add(paymentDetails);
			}
		}
		return result;
	}

	/**
	 * Same instant as today(), returned as a bare Date.
	 */
	public static Date todayDate() {
		Calendar today = SqlBuilder.calendarWith(11, 0, 12, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today.getTime();
	}

	/**
	 * Starts from midnight of the current day, so empty or unparseable input leaves today at
	 * midnight rather than null.
	 */
	public static DateValue parseDay(String str) {
		DateValue dateValue = new DateValue(2);
		dateValue.truncateToDay();
		dateValue.setDay(str);
		return dateValue;
	}

	/**
	 * Like parseDay, but accepts either a bare day or a full timestamp with zone.
	 */
	public static DateValue parseFlexible(String str) {
		DateValue dateValue = new DateValue(2);
		dateValue.truncateToDay();
		dateValue.setDateTime(str);
		return dateValue;
	}

	public static double multiply2(double d, double d2) {
		return BigDecimal.valueOf(d).multiply(BigDecimal.valueOf(d2)).doubleValue();
	}

	public static double subtract2(double d, double d2) {
		return BigDecimal.valueOf(d).subtract(BigDecimal.valueOf(d2)).doubleValue();
	}

	/**
	 * i is the result scale with half-up rounding: divide2(1, 3, 2) is 0.33. A zero divisor throws
	 * ArithmeticException.
	 */
	public static double divide2(double d, double d2, int i) {
		return BigDecimal.valueOf(d).divide(BigDecimal.valueOf(d2), i, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * BigDecimal.valueOf works from the double's shortest decimal text, so round(2, 2.675) gives
	 * 2.68. A negative scale throws IllegalArgumentException.
	 */
	public static double round(int i, double d) {
		if (i >= 0) {
			return BigDecimal.valueOf(d).setScale(i, RoundingMode.HALF_UP).doubleValue();
		}
		throw new IllegalArgumentException();
	}

	/**
	 * The trailing 'Z' is matched literally, so the text is read in the default zone. It is then
	 * shifted by the zone's offset in effect at that instant; a zone at -3h without DST moves it
	 * three hours earlier. A parse failure yields epoch 0, which formats as "".
	 */
	public static DateValue fromUtcString(String str) {
		try {
			Date parse = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).parse(str);
			TimeZone zone = TimeZone.getDefault();
			parse = new Date(parse.getTime() + ((long) zone.getOffset(parse.getTime())));
			return new DateValue(parse, 2);
		} catch (Exception e) {
			return new DateValue(new Date(0), 2);
		}
	}

	/**
	 * The pattern has no zone, so the text is read in the default zone; Locale.US keeps digit
	 * parsing independent of the device language. Failures propagate as ParseException.
	 */
	public void setDateTimeSeconds(String str) throws ParseException {
		value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(str);
	}

	/**
	 * A null value or the epoch-0 marker both format as "". Other dates use the dd_mm_yyyy pattern
	 * from the app resources.
	 */
	public String formatDate() {
		if (((Date) value) == null) {
			return "";
		}
		if (isZero()) {
			return "";
		}
		VMApp app = VMApp.currentApp;

		return new SimpleDateFormat(app.getString(R.string.dd_mm_yyyy), Locale.getDefault()).format((Date) value);
	}

	/**
	 * Dates in the current year use the dd_mm_hh_ss pattern and older or later years use
	 * dd_mm_yyyy_hh_mm. A null value throws instead of returning "".
	 */
	public String formatDateTime() {
		if (((Date) value).getTime() == 0) {
			return "";
		}
		if (isThisYear()) {
			VMApp app = VMApp.currentApp;

			return android.text.format.DateFormat.format(app.getString(R.string.dd_mm_hh_ss), (Date) value).toString();
		}
		VMApp app2 = VMApp.currentApp;

		return android.text.format.DateFormat.format(app2.getString(R.string.dd_mm_yyyy_hh_mm), (Date) value).toString();
	}

	public String formatDayMonth() {
		if (((Date) value).getTime() == 0) {
			return "";
		}
		if (isThisYear()) {
			VMApp app = VMApp.currentApp;

			return android.text.format.DateFormat.format(app.getString(R.string.dd_mm), (Date) value).toString();
		}
		VMApp app2 = VMApp.currentApp;
		return android.text.format.DateFormat.format(app2.getString(R.string.dd_mm_yyyy), (Date) value).toString();
	}

	/**
	 * Any formatting error, such as a bad pattern, also returns "".
	 */
	public String formatPattern(String str) {
		String str2 = "";
		if ((((Date) value) == null) || isZero()) {
			return str2;
		}

		try {
			return android.text.format.DateFormat.format(str, (Date) value).toString();
		} catch (Exception e) {
			return str2;
		}
	}

	/**
	 * There is no epoch-0 check, so the marker formats as a real date.
	 */
	public String formatPatternAlways(String str) {
		return android.text.format.DateFormat.format(str, (Date) value).toString();
	}

	/**
	 * str is used for this year and str2 for other years. The year check comes first, so a date
	 * from the previous year never becomes today, tomorrow or yesterday, even when it is
	 * yesterday.
	 */
	public String formatWithFallback(String str, String str2) {
		if (((Date) value).getTime() == 0) {
			return "";
		}
		if (isThisYear()) {
			long daysFromToday = daysFromToday(toCalendar());
			// Past dates are positive in daysFromToday, so -1 is tomorrow.
			if (daysFromToday == -1) {
				VMApp app = VMApp.currentApp;
				return app.getString(R.string.amanha);
			} else if (daysFromToday == 0) {
				VMApp app2 = VMApp.currentApp;

				return app2.getString(R.string.hoje);
			} else if (daysFromToday == 1) {
				VMApp app3 = VMApp.currentApp;

				return app3.getString(R.string.ontem);
			} else {
				return android.text.format.DateFormat.format(str, (Date) value).toString();
			}
		}
		return android.text.format.DateFormat.format(str2, (Date) value).toString();
	}

	/**
	 * A kind 2 value prints as a timestamp with zone, and the epoch-0 marker prints as "". Other
	 * kinds use Object.toString.
	 */
	@Override
	public String toString() {
		switch (kind) {
			case 2:
				return formatPattern("yyyy-MM-dd'T'kk:mm:ssz");
			default:
				return super.toString();
		}
	}

	public boolean isZero() {
		return ((Date) value).getTime() == 0;
	}

	/**
	 * withTime true: today shows only HH:mm, tomorrow and yesterday get a fixed word plus the
	 * time, and other days get the full date with the time added unless it is 00:00. withTime
	 * false: words for those three days, and dates otherwise.
	 */
	public String describeRelative(boolean withTime) {
		VMApp app;
		if (((Date) value) == null) {
			return "";
		}
		if (((Date) value).getTime() == 0) {
			return "";
		}
		Calendar date = Calendar.getInstance();
		date.setTime((java.util.Date) value);
		// The fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the copy is
		// midnight of that day and value itself is not changed.
		date.set(11, 0);
		date.set(12, 0);
		date.set(13, 0);
		date.set(14, 0);
		long daysFromToday = daysFromToday(date);
		String dateStr;
		String timeStr;

		if (withTime) {
			if (daysFromToday < -1) {
				timeStr = android.text.format.DateFormat.format("HH:mm", (Date) value).toString();
				app = VMApp.currentApp;
				dateStr = android.text.format.DateFormat.format(app.getString(R.string.dd_mm_yyyy), (Date) value).toString();
				if (!timeStr.equals("00:00")) {
					dateStr = StringUtils.concat(dateStr, " ", timeStr);
				}
				return dateStr;
			} else if (daysFromToday == -1) {
				return "Amanhã ás " + android.text.format.DateFormat.format("HH:mm", (Date) value).toString();
			} else if (daysFromToday == 0) {
				return android.text.format.DateFormat.format("HH:mm", (Date) value).toString();
			} else if (daysFromToday == 1) {
				return "Ontem ás " + android.text.format.DateFormat.format("HH:mm", (Date) value).toString();
			} else {
				timeStr = android.text.format.DateFormat.format("HH:mm", (Date) value).toString();
				app = VMApp.currentApp;
				dateStr = android.text.format.DateFormat.format(app.getString(R.string.dd_mm_yyyy), (Date) value).toString();
				if (!timeStr.equals("00:00")) {
					dateStr = StringUtils.concat(dateStr, " ", timeStr);
				}
				return dateStr;
			}

		} else if (daysFromToday < -1) {
			// Only future days reach here, so 2 to 7 days ahead in the same year get the weekday
			// pattern and later dates get dd_mm_yyyy.
			if (isWithinNextWeek(date)) {
				app = VMApp.currentApp;
				dateStr = android.text.format.DateFormat.format(app.getString(R.string.eee_dd_mm_yyyy), (Date) value).toString();
			} else {
				app = VMApp.currentApp;
				dateStr = android.text.format.DateFormat.format(app.getString(R.string.dd_mm_yyyy), (Date) value).toString();
			}
			return dateStr;
		} else {
			VMApp app5;
			if (daysFromToday == -1) {
				app5 = VMApp.currentApp;
				return app5.getString(R.string.amanha);
			} else if (daysFromToday == 0) {
				app5 = VMApp.currentApp;
				return app5.getString(R.string.hoje);
			} else if (daysFromToday == 1) {
				app5 = VMApp.currentApp;
				return app5.getString(R.string.ontem);
			} else {
				VMApp app2 = VMApp.currentApp;
				return android.text.format.DateFormat.format(app2.getString(R.string.dd_mm_yyyy), (Date) value).toString();
			}
		}
	}

	/**
	 * A new Calendar is made on every call, so daysFromToday may change its fields without
	 * touching value.
	 */
	public Calendar toCalendar() {
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(((java.util.Date) value).getTime());
		return instance;
	}

	/**
	 * The copy is always kind 2 and holds its own Date instance.
	 */
	public DateValue copy() {
		Calendar toCalendar = toCalendar();
		return new DateValue(toCalendar.getTime(), 2);
	}

	/**
	 * Kind 2 returns an independent copy; every other kind goes to Object.clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		switch (kind) {
			case 2:
				return copy();
			default:
				return super.clone();
		}
	}

	/**
	 * Computes a times b over c at scale 10 with half-up rounding: multiplyDivide(10, 1, 3) is
	 * 3.3333333333. A zero c is treated as 1, so a times b is returned unchanged.
	 */
	public static double multiplyDivide(double a, double b, double c) {
		BigDecimal first = BigDecimal.valueOf(a);
		BigDecimal second = BigDecimal.valueOf(b);
		if (c == 0.0d) {
			c = 1.0d;
		}
		return first.multiply(second).divide(BigDecimal.valueOf(c), 10, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The passed Calendar is changed to midnight of its own day, so callers pass a copy. Tomorrow
	 * gives -1 and yesterday gives 1.
	 */
	public static long daysFromToday(Calendar calendar) {
		Calendar today = SqlBuilder.calendarWith(11, 0, 12, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Past dates come out positive. The difference is rounded to whole days, so a one-hour
		// daylight-saving shift does not change the count; 86400000 ms apart gives 1.
		return Math.round((double) (today.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000d);
	}

	/**
	 * Unlike addDays, this leaves the current value as it is and returns a new kind 2 date.
	 */
	public DateValue plusDays(int days) {
		Calendar instance = Calendar.getInstance();
		instance.setTime((java.util.Date) value);
		instance.add(Calendar.DAY_OF_MONTH, days);
		return new DateValue(instance.getTime(), 2);
	}

	/**
	 * value stays null when str is empty or unparseable, and isEmpty then reports true.
	 */
	public DateValue(String str) {
		this.kind = 2;
		setDay(str);
	}

	/**
	 * Kind 2 starts at the current instant, and kind 3 holds an FixedDueSeries whose b is the current year.
	 * Other kinds leave value null.
	 */
	public DateValue(int i) {
		this.kind = i;
		switch (i) {
			case 2:
				this.value = new Date();
				return;
			case 3:
				FixedDueSeries res = new FixedDueSeries();
				res.b = Calendar.getInstance().get(Calendar.YEAR);
				this.value = res;
				return;
			default:
				return;
		}
	}

	/**
	 * Only valid when value is a ValueCallback (kind 0).
	 */
	@Override
	public void onToggled(Boolean bool) {
		((ValueCallback) value).onValue(bool);
	}

	// The same operations under the names that callers use.

	public String format(String pattern) {
		return formatPattern(pattern);
	}

	/** A date as dd/mm/yyyy, an amount as money. */
	public String format() {
		// Amounts are formatted as currency; any other value goes through formatDate, which
		// requires a Date.
		return value instanceof BigDecimal ? PdfShareUtils.formatCurrency(((BigDecimal) value).doubleValue()) : formatDate();
	}

	public String format(boolean withTime) {
		return describeRelative(withTime);
	}

	public String formatted() {
		return format();
	}

	public String toDisplayString() {
		return format();
	}

	public String toDateString() {
		return format();
	}

	/** No date (or epoch 0). */
	public boolean isEmpty() {
		// A BigDecimal or other non-Date value counts as non-empty, even zero.
		return value == null || (value instanceof Date && isZero());
	}

	public Date getDate() {
		return (Date) value;
	}

	public long getTime() {
		return ((Date) value).getTime();
	}

	public void setTime(long millis) {
		setMillis(millis);
	}

	public void setValue(long millis) {
		setMillis(millis);
	}

	public void addAmount(double first, double second) {
		addAmounts(first, second);
	}

	/**
	 * The old value is discarded and replaced by first plus second, unlike addAmount, which adds
	 * both onto the current value.
	 */
	public void setSum(double first, double second) {
		value = BigDecimal.valueOf(sum(first, second));
	}

	public static double add(double first, double second) {
		return sum(first, second);
	}
}
