package com.torrivel.mall;

/**
 * Groups the enum event types that components post to each other. GenderActivity receives
 * UserEvent and UserEventFail through onEventMainThread. UserEventFail and LoginEvent carry a
 * message that can be changed. Each enum constant is a single shared instance, so setMsg replaces
 * the message everyone sees on that constant. setMsg returns the same constant, so a message can
 * be set and the event passed in one expression.
 */
public class Events {
    public enum AddressEvent {
        EDITED,
        DELETED
    }

    public enum UserEvent {
        AVATAR,
        SIGN,
        NICKNAME,
        GENDER,
        PASSWORD,
        AREA
    }

    public enum UserEventFail {
        AVATAR,
        SIGN,
        NICKNAME,
        GENDER,
        PASSWORD,
        AREA;

        private String msg;

        public String getMsg() {
            return msg;
        }

        public UserEventFail setMsg(String msg) {
            this.msg = msg;
            return this;
        }
    }

    public enum SlidingMenuEvent {
        SHOW, HIDE, TOGGLE
    }

    public enum NetworkEvent {
        DISCONNECT
    }

    public enum PayEvent {
        SUCCESS, WAIT, FAIL, CANCEL
    }

    public enum PageEvent {
        REFRESH
    }

    public enum LoginEvent {
        SUCCESS, FAIL, LOGOUT;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public LoginEvent setMsg(String msg) {
            this.msg = msg;
            return this;
        }
    }
}
