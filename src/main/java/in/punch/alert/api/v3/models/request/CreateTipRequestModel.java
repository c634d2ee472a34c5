package in.punch.alert.api.v3.models.request;

/**
 * A tip as the tip screen sends it, nested under oTip.
 */
public class CreateTipRequestModel {
}
