package com.brivonia.login_ali.setting;

//该类只是一个占位作用
public final class SettingPlaceholder {
}
