package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UiError (com.tencent.tauth), which no registry serves: the error that
 * IUiListener.onError receives. The app reads none of its members and the stand-in never makes
 * one.
 */
public class UiError {
}
