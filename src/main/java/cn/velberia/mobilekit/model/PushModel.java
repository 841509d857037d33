package cn.velberia.mobilekit.model;

/**
 * The entity a push request's JSON answer is read into; the push calls need nothing from it.
 */
public class PushModel {
}
