/*
 * Turns an incoming FCM message into display fields: title, body, big image URL and two text
 * colors. Data payload keys win, and the notification block is used as a fallback for the title
 * and the body only.
 */
package com.syverio.officialpush.message;

import com.google.firebase.messaging.RemoteMessage;

public class XGOverseaMessageData {

    private String title;
    private String message;
    private String bigImageUrl;
    private String titleColor;
    private String messageColor;

    /**
     * An empty data value counts as absent, so a non-empty notification title or body replaces it
     * when a notification block exists.
     */
    public XGOverseaMessageData(RemoteMessage remoteMessage){

        this.title = remoteMessage.getData().get("fttbar");
        if ((title == null || title.isEmpty()) && remoteMessage.getNotification() != null) {
            this.title = remoteMessage.getNotification().getTitle();
        }

        this.message = remoteMessage.getData().get("alert");
        if ((this.message == null || this.message.isEmpty()) && remoteMessage.getNotification() != null) {
            this.message = remoteMessage.getNotification().getBody();
        }

        this.bigImageUrl = remoteMessage.getData().get("fttimagesrc");
        //parse fttstyle key to get title color and message color
        parseColors(remoteMessage);
    }

    /**
     * Splits a comma list such as "bc:#FF0000,tc:#00FF00" into title color #FF0000 and message
     * color #00FF00. Without an fttstyle key, split throws on null, and the catch leaves both
     * colors null.
     */
    private void parseColors(RemoteMessage remoteMessage){
        try {
            String colors = remoteMessage.getData().get("fttstyle");
            String[] items = colors.split(",");
            for (String item : items) {
                // contains and replace match anywhere in the item, and a later matching item
                // overwrites an earlier one.
                if (item.contains("bc:")) {
                    this.titleColor = item.replace("bc:","");
                }
                if (item.contains("tc:")) {
                    this.messageColor = item.replace("tc:","");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }
}
