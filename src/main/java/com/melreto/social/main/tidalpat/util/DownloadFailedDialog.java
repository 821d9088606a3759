package com.melreto.social.main.tidalpat.util;

public class DownloadFailedDialog {
}
