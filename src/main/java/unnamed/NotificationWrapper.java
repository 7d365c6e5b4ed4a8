/*
 * Builds a platform Notification and, alongside it, a wrapper that records chosen fields (title,
 * text, small icon, chronometer flag, actions) for later reading. Callers chain setters on the
 * nested NotificationBuilder, which mirror some values into its private wrapper, then call
 * buildWrapper. That stores the built Notification, the action list and the builder itself in the
 * wrapper. The wrapper can later rebuild through that stored builder.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class NotificationWrapper {
	
	private Context context;
	
	private Notification notification;

	private CharSequence contentTitle;
	
	private CharSequence contentText;
	
	private int smallIcon;
	
	/**
	 * A plain value with no use in this class; it is only read and written through getStartDelay
	 * and setStartDelay.
	 */
	private long startDelay = 9L;
	
	private long endDelay = 600L;
	
	private View contentView;
	
	private boolean usesChronometer;
	
	private int priority;
	
	/**
	 * The same list object the builder keeps adding to, not a copy.
	 */
	private List<Notification.Action> actions;
	
	private NotificationBuilder builder;
	
	private boolean showWhen = false;
	
	private boolean autoCancel = true;
	
	/**
	 * Builder whose wrapper is created with it and returned by every buildWrapper call.
	 */
	public static class NotificationBuilder extends Notification.Builder{
		
		private NotificationWrapper wrapper;
		/**
		 * Collects each Action passed to either addAction overload, because the platform builder
		 * exposes no way to read them back.
		 */
		private List<Notification.Action> actions = new ArrayList<Notification.Action>();
		
		public NotificationBuilder(Context context){
			super(context);
			wrapper = new NotificationWrapper(context);
		}
		
		/**
		 * Recorded only on the wrapper; the platform builder's own chronometer setting is left
		 * unchanged.
		 */
		public NotificationBuilder setUsesChronometer(boolean usesChronometer){
			wrapper.setUsesChronometer(usesChronometer);
			return this;
		}
		
		/**
		 * Each of these setters writes both the wrapper and the platform builder, so
		 * getContentTitle and the built notification agree.
		 */
		public NotificationBuilder setContentTitle(CharSequence title){
			wrapper.setContentTitle(title);
			super.setContentTitle(title);
			return this;
		}
		
		public NotificationBuilder setContentText(CharSequence text){
			wrapper.setContentText(text);
			super.setContentText(text);
			return this;
		}
		
		public NotificationBuilder setSmallIcon(int icon){
			wrapper.setSmallIcon(icon);
			super.setSmallIcon(icon);
			return this;
		}
		
		/**
		 * Changes only the platform icon; the wrapper keeps its icon, which buildNotification
		 * restores.
		 */
		protected NotificationBuilder setBaseSmallIcon(int icon){
			super.setSmallIcon(icon);
			return this;
		}
		
		/**
		 * Sets only the wrapper's showWhen flag, unlike setShowWhen below, which sets only the
		 * platform one.
		 */
		public NotificationBuilder setWrapperShowWhen(boolean showWhen){
			wrapper.setShowWhen(showWhen);
			return this;
		}
		
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public NotificationBuilder addAction(int icon, CharSequence title, PendingIntent intent){
			Notification.Action action = new Notification.Action(icon, title, intent);
			actions.add(action);
			super.addAction(icon, title, intent);
			return this;
		}
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public NotificationWrapper buildWrapper(){
			// Each call builds a new Notification but fills the same wrapper, so an earlier
			// returned reference sees the replacement.
			wrapper.setNotification(build());
			wrapper.setActions(actions);
			wrapper.setBuilder(this);
			return wrapper;
		}
		
		// Rebuilds with the stored small icon and no defaults
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private Notification buildNotification(){
			// The wrapper's icon overrides any setBaseSmallIcon call, and setDefaults(0) clears
			// default sound, vibration and lights for the rebuild.
			super.setSmallIcon(wrapper.getSmallIcon());
			setDefaults(0);
			return build();
		}
		
		public NotificationBuilder setSmallIcon(int icon, int level){
			// Goes through the one-argument setter so the wrapper also records the icon.
			setSmallIcon(icon);
			return this;
		}
		
		public NotificationBuilder setAutoCancel(boolean autoCancel) {
			// Only the platform builder changes; the wrapper's autoCancel keeps its own value,
			// true unless the wrapper's setter is called.
			super.setAutoCancel(autoCancel);
			return this;
		}

		/**
		 * These overrides pass straight through and only narrow the return type, so chains keep
		 * reaching the wrapper-aware methods.
		 */
		public NotificationBuilder setColor(int color) {
			super.setColor(color);
			return this;
		}

		public NotificationBuilder setDefaults(int defaults) {
			super.setDefaults(defaults);
			return this;
		}
		
		public NotificationBuilder setFullScreenIntent(PendingIntent pendingIntent, boolean highPriority) {
			super.setFullScreenIntent(pendingIntent, highPriority);
			return this;
		}
		
		public NotificationBuilder setOngoing(boolean ongoing) {
			super.setOngoing(ongoing);
			return this;
		}
		
		public NotificationBuilder setVibrate(long[] pattern) {
			super.setVibrate(pattern);
			return this;
		}
		
		public NotificationBuilder setLargeIcon(Bitmap icon) {
			super.setLargeIcon(icon);
			return this;
		}
		
		public NotificationBuilder setLights(int argb, int onMs, int offMs){
			super.setLights(argb, onMs, offMs);
			return this;
		}
		
		public NotificationBuilder setWhen(long when) {
			super.setWhen(when);
			return this;
		}

		public NotificationBuilder setShowWhen(boolean show) {
			super.setShowWhen(show);
			return this;
		}
		
		public NotificationBuilder setSubText(CharSequence cs) {
			super.setSubText(cs);
			return this;
		}
		
		public NotificationBuilder setNumber(int number) {
			super.setNumber(number);
			return this;
		}
		
		public NotificationBuilder setContentInfo(CharSequence cs) {
			super.setContentInfo(cs);
			return this;
		}
		
		public NotificationBuilder setProgress(int max, int progress, boolean indeterminate) {
			super.setProgress(max, progress, indeterminate);
			return this;
		}
		
		public NotificationBuilder setContent(RemoteViews rv) {
			super.setContent(rv);
			return this;
		}
		
		public NotificationBuilder setContentIntent(PendingIntent pi) {
			super.setContentIntent(pi);
			return this;
		}
		
		public NotificationBuilder setDeleteIntent(PendingIntent pi) {
			super.setDeleteIntent(pi);
			return this;
		}
		
		public NotificationBuilder setTicker(CharSequence cs) {
			super.setTicker(cs);
			return this;
		}
		
		public NotificationBuilder setTicker(CharSequence cs, RemoteViews rv) {
			super.setTicker(cs, rv);
			return this;
		}
		
		public NotificationBuilder setSound(Uri uri) {
			super.setSound(uri);
			return this;
		}
		
		public NotificationBuilder setSound(Uri uri, int streamType) {
			super.setSound(uri, streamType);
			return this;
		}
		
		public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
			super.setOnlyAlertOnce(onlyAlertOnce);
			return this;
		}
		
		public NotificationBuilder setLocalOnly(boolean localOnly) {
			super.setLocalOnly(localOnly);
			return this;
		}
		
		public NotificationBuilder setCategory(String category) {
			super.setCategory(category);
			return this;
		}
		
		public NotificationBuilder setPriority(int priority) {
			// Only the platform priority changes; the wrapper's priority field is set separately.
			super.setPriority(priority);
			return this;
		}
		
		public NotificationBuilder addPerson(String uri) {
			super.addPerson(uri);
			return this;
		}
		
		public NotificationBuilder setGroup(String groupKey) {
			super.setGroup(groupKey);
			return this;
		}
		
		public NotificationBuilder setGroupSummary(boolean isGroupSummary) {
			super.setGroupSummary(isGroupSummary);
			return this;
		}
		
		public NotificationBuilder setSortKey(String sortKey) {
			super.setSortKey(sortKey);
			return this;
		}
		
		public NotificationBuilder addExtras(Bundle bundle) {
			super.addExtras(bundle);
			return this;
		}
		
		public NotificationBuilder setExtras(Bundle bundle) {
			super.setExtras(bundle);
			return this;
		}
		
		public NotificationBuilder addAction(Notification.Action action) {
			// Recorded like the other addAction, so getActions sees actions added either way.
			actions.add(action);
			super.addAction(action);
			return this;
		}
		
		public NotificationBuilder setStyle(Notification.Style style) {
			super.setStyle(style);
			return this;
		}
		
		public NotificationBuilder setVisibility(int visibility) {
			super.setVisibility(visibility);
			return this;
		}
		
		public NotificationBuilder setPublicVersion(Notification notification) {
			super.setPublicVersion(notification);
			return this;
		}
		
	}

	/**
	 * Rebuilds the notification from the stored builder.
	 * @return Notification
	 */
	protected Notification buildNotification(){
		// The builder is set only by buildWrapper, which is also the only way to get a wrapper.
		// The rebuilt notification is returned but not stored, so getNotification still gives the
		// one from buildWrapper.
		return getBuilder().buildNotification();
	}
	
	/**
	 * Private, so only NotificationBuilder creates wrappers, always paired with one builder.
	 */
	private NotificationWrapper(Context context){
		this.context = context;
	}
	
	protected void setSmallIcon(int smallIcon){
		this.smallIcon = smallIcon;
	}
	protected void setContentTitle(CharSequence contentTitle){
		this.contentTitle = contentTitle;
	}
	protected void setContentText(CharSequence contentText){
		this.contentText = contentText;
	}
	
	public Context getContext(){
		return context;
	}
	
	/**
	 * @return start delay, default is 9
	 */
	public long getStartDelay(){
		return startDelay;
	}
	
	public void setStartDelay(long startDelay){
		this.startDelay = startDelay;
	}
	
	/**
	 * @return end delay, default is 600
	 */
	public long getEndDelay(){
		return endDelay;
	}
	
	public CharSequence getContentTitle(){
		return contentTitle;
	}
	
	public CharSequence getContentText(){
		return contentText;
	}
	
	public int getSmallIcon(){
		return smallIcon;
	}
	
	public void setEndDelay(long endDelay){
		this.endDelay = endDelay;
	}
	
	public Notification getNotification(){
		return notification;
	}
	
	protected void setNotification(Notification notification){
		this.notification = notification;
	}
	
	public View getContentView(){
		return contentView;
	}
	
	public void setContentView(View contentView){
		this.contentView = contentView;
	}
	
	public int getPriority(){
		return priority;
	}
	
	protected void setPriority(int priority){
		this.priority = priority;
	}
	
	/**
	 * Sets the id that HeadsUpManager keys the notification by, which is its priority.
	 */
	protected void setPriority2(int priority){
		// Writes the same field as setPriority; getPriority returns whichever of the two ran last.
		this.priority = priority;
	}
	
	protected List<Notification.Action> getActions(){
		return this.actions;
	}
	
	protected void setActions(List<Notification.Action> actions){
		// Keeps the builder's own list, so actions added after buildWrapper also appear here.
		this.actions = actions;
	}
	
	protected boolean getUsesChronometer(){
		return this.usesChronometer;
	}
	
	protected void setUsesChronometer(boolean usesChronometer){
		this.usesChronometer = usesChronometer;
	}
	
	protected NotificationBuilder getBuilder(){
		return builder;
	}
	
	private void setBuilder(NotificationBuilder builder){
		this.builder = builder;
	}
	
	public boolean getShowWhen(){
		// Default false, and independent of the platform builder's showWhen.
		return this.showWhen;
	}
	
	public void setShowWhen(boolean showWhen){
		this.showWhen = showWhen;
	}
	
	protected boolean getAutoCancel(){
		return autoCancel;
	}
	
	public void setAutoCancel(boolean autoCancel){
		this.autoCancel = autoCancel;
	}
	
}
