/*
 * Implements PrettyTime's TimeFormat by turning a Duration into text through a pattern template,
 * then wrapping that text with past or future words. format rounds the quantity with
 * roundingTolerance and chooses a singular or plural unit label, preferring the future or past
 * variant when one is set, then fills the pattern. decorate adds the direction's prefix and
 * suffix. Settings are set through chainable setters, and subclasses can override selectValue,
 * patternFor and relativeAmount to change the label, the pattern or the amount.
 */
package app.timeago;

import org.ocpsoft.prettytime.Duration;
import org.ocpsoft.prettytime.TimeFormat;

public abstract class RelativeTimeFormatter implements TimeFormat {
    private String singularDefault = "";
	private String pluralDefault = "";
	private String singularFuture = "";
	private String pluralFuture = "";
	private String singularPast = "";
	private String pluralPast = "";
	private String pattern = "";
	private String futurePrefix = "";
	private String futureSuffix = "";
	private String pastPrefix = "";
	private String pastSuffix = "";
	/**
	 * Tolerance passed to Duration.getQuantityRounded when format builds text; no setter here
	 * changes it.
	 */
	private int roundingTolerance = 50;
	
	@Override
	public String format(Duration duration) {
		return buildText(duration, true);
	}

	/**
	 * The sign comes from the raw quantity while the amount is made absolute, so a quantity of -3
	 * with pattern "%s%n %u" and label "days" gives "-3 days".
	 */
	private String buildText(Duration duration, boolean suffix) {
		String negativeSign = negativeSign(duration);
		String label = selectValue(duration, suffix);
		long amount = relativeAmount(duration, suffix);
		return fillTemplate(negativeSign, label, amount);
	}

	// %s = sign, %n = amount, %u = unit label
	private String fillTemplate(final String negativeSign, final String label, long amount) {
		// The pattern is looked up per amount so subclasses can vary it; the base version ignores
		// the amount.
		return patternFor(amount).replaceAll("%s", negativeSign)
			.replaceAll("%n", String.valueOf(amount))
			.replaceAll("%u", label);
	}

	protected String selectValue(Duration duration, boolean suffix) {
		String singularText = singularText(duration);
		// Singular only when the absolute amount is exactly 1; both 0 and anything above 1 take
		// the plural text, so amount 0 reads like "0 days".
		String useSingular = (Math.abs(relativeAmount(duration, suffix)) == 0 || Math.abs(relativeAmount(duration, suffix)) > 1) ? selectText(duration) : singularText;
		return useSingular;
	}
	private String singularText(Duration duration) {
		String useSingularDefault = singularDefault;
		// Falls back to singularDefault when the matching direction text is null or empty; future
		// is checked before past.
		if (duration.isInFuture() && singularFuture != null && singularFuture.length() > 0) {
			useSingularDefault = singularFuture;
		} else if (duration.isInPast() && singularPast != null && singularPast.length() > 0) {
			useSingularDefault = singularPast;
		}
		return useSingularDefault;
	}
	
	private String selectText(final Duration duration) {
		String useDefault = pluralDefault;
		// Same fallback rule as singularText, applied to the plural fields.
		if (duration.isInFuture() && pluralFuture != null && pluralFuture.length() > 0) {
			useDefault = pluralFuture;
		} else if (duration.isInPast() && pluralPast != null && pluralPast.length() > 0) {
			useDefault = pluralPast;
		}
		return useDefault;
	}
	
	protected String patternFor(long amount) {
		return pattern;
	}
	
	protected long relativeAmount(Duration duration, boolean suffix) {
		// suffix picks the rounded quantity; either way the result is non-negative, so only
		// negativeSign carries the sign.
		return Math.abs(suffix ? duration.getQuantityRounded(roundingTolerance) : duration.getQuantity());
	}
	
	public RelativeTimeFormatter setPluralFuture(String pluralFuture) {
		this.pluralFuture = pluralFuture;
		return this;
	}
	
	public RelativeTimeFormatter setFuturePrefix(String futurePrefix) {
		// Prefix and suffix setters trim their input because decorate adds its own spaces; a null
		// argument throws here.
		this.futurePrefix = futurePrefix.trim();
		return this;
	}
	
	public RelativeTimeFormatter setSingularFuture(String singularFuture) {
		this.singularFuture = singularFuture;
		return this;
	}

	public RelativeTimeFormatter setFutureSuffix(String futureSuffix) {
		this.futureSuffix = futureSuffix.trim();
		return this;
	}

	public RelativeTimeFormatter setPluralPast(String pluralPast) {
		this.pluralPast = pluralPast;
		return this;
	}

	public RelativeTimeFormatter setPastPrefix(String pastPrefix) {
		this.pastPrefix = pastPrefix.trim();
		return this;
	}

	public RelativeTimeFormatter setSingularPast(String singularPast) {
		this.singularPast = singularPast;
		return this;
	}

	public RelativeTimeFormatter setPastSuffix(String pastSuffix) {
		this.pastSuffix = pastSuffix.trim();
		return this;
	}

	@Override
	public String toString() {
		return "SimpleTimeFormat [pattern=" + pattern + ", futurePrefix=" + futurePrefix + ", futureSuffix=" + futureSuffix
			+ ", pastPrefix=" + pastPrefix + ", pastSuffix=" + pastSuffix + ", roundingTolerance=" + roundingTolerance + "]";
	}

	private String negativeSign(Duration duration) {
		return duration.getQuantity() < 0 ? "-" : "";
	}
	
	@Override
	public String decorate(Duration duration, String timeAgoText) {
		StringBuilder builder = new StringBuilder();
		// Anything not in the past takes the future words.
		if (duration.isInPast()) {
			builder.append(pastPrefix).append(" ").append(timeAgoText).append(" ").append(pastSuffix);
		} else {
			builder.append(futurePrefix).append(" ").append(timeAgoText).append(" ").append(futureSuffix);
		}
		String result = builder.toString();
		// Collapses whitespace runs and trims, so an empty prefix leaves no stray space: prefix
		// "", text "3 days" and suffix "ago" become " 3 days ago" and then "3 days ago".
		result = result.replaceAll("\\s+", " ");
		result = result.trim();
		return result;
	}

	public String getPattern() {
		return pattern;
	}

	public RelativeTimeFormatter setPattern(String pattern) {
		this.pattern = pattern;
		return this;
	}

	public RelativeTimeFormatter setPluralDefault(String pluralDefault) {
		this.pluralDefault = pluralDefault;
		return this;
	}
	
	public RelativeTimeFormatter setSingularDefault(String singularDefault) {
		this.singularDefault = singularDefault;
		return this;
	}
}
