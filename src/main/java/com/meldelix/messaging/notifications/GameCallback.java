/*
 * Methods through which the push bridge hands tokens, failures, consent status, received payloads
 * and tapped notifications to the game.
 */
package com.meldelix.messaging.notifications;

public interface GameCallback {
  public void PushOpened(NotificationData notification);

  public void PushNotificationReceived(NotificationData[] notification);

  public void PushTokenReceived(String prefix, String value);

  public void PushRegistrationFailed(String msg);

  public void PushConsentStatus(boolean status, String comment);
}
