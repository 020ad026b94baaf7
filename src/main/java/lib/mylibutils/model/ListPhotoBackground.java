package lib.mylibutils.model;

/**
 * A list of backgrounds. The background list adapter keeps a field of this type but reads
 * nothing from it, so it carries no members.
 */
public class ListPhotoBackground {
}
