/*
 * Each constant keeps one fixed title given to the constructor; getTitle returns it, and the enum
 * stores nothing else.
 */
package com.allator.data.appmetrica;

/**
 * Events reported to AppMetrica, each under its title.
 */
public enum Event {
    SCAN_CHECK_CLICK("Сканирование чека"),
    MAKE_BILL_PHOTO_CLICK("Фото чека"),
    ERROR_CANNOT_SEND_BILL("Ошибка отправки чека"),
    ERROR_UNAUTHORIZED("Ошибка авторизации");

    private final String title;

    Event(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
