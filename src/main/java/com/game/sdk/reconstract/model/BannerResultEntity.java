/*
 * Banner reply from SystemManager.getBannerInfo: show flag, title and content.
 */
package com.game.sdk.reconstract.model;

public class BannerResultEntity {
    public boolean hasBanner;
    public String title;
    public String content;
}
