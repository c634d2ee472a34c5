package in.punch.alert.ui.post.announcements;

import in.punch.alert.api.v2.model.announcements.AnnouncementSendToModel;
import in.punch.alert.api.v2.model.announcements.CreateAnnouncementModel;
import in.punch.alert.api.v2.model.announcements.SenderListResponseModel;
import in.punch.alert.api.v3.listeners.ForwardingListener;
import in.punch.alert.api.v3.presenter.AnnouncementPresenter;
import in.punch.alert.datamodels.SenderType;

import java.util.ArrayList;

/**
 * The requests of the announcement screens. Each goes through an AnnouncementPresenter that
 * reports to the asking screen (RequestScreen) under the tag the screen passes.
 */
public class AnnouncementRepository {

    private static AnnouncementRepository instance;

    public static AnnouncementRepository getInstance() {
        if (instance == null) {
            instance = new AnnouncementRepository();
        }
        return instance;
    }

    private AnnouncementPresenter presenter() {
        return new AnnouncementPresenter(new RequestScreen());
    }

    /**
     * AnnouncementTypesResponseModel[] of the organisation.
     */
    public void fetchAnnouncementTypes(String orgId, String tag) {
        presenter().fetchAnnouncementCategories(orgId, tag);
    }

    /**
     * AnnouncementSavedModel[]: the organisation's predefined messages.
     */
    public void fetchSavedAnnouncements(String orgId, String tag) {
        presenter().fetchPredefinedMessages(orgId, tag);
    }

    /**
     * AnnouncementAudioModel[]: the organisation's audio library.
     */
    public void loadAnnouncementAudio(String orgId, String tag) {
        presenter().fetchAudioLibrary(orgId, tag);
    }

    public void createAnnouncement(String orgId, CreateAnnouncementModel model, String tag) {
        presenter().createAnnouncement(orgId, model, tag);
    }

    public void createDraft(String orgId, CreateAnnouncementModel model, String tag) {
        presenter().saveDraft(orgId, model, tag);
    }

    public void saveDraft(String orgId, CreateAnnouncementModel model, String tag) {
        createDraft(orgId, model, tag);
    }

    public void updateDraft(String orgId, CreateAnnouncementModel model, String tag) {
        presenter().updateDraft(orgId, model, tag);
    }

    /**
     * List&lt;AnnouncementDraftResponse&gt;: the user's drafts in the organisation.
     */
    public void fetchDrafts(String orgId, String tag) {
        presenter().fetchDrafts(orgId, tag);
    }

    /**
     * The audiences the user may send to, as the ArrayList&lt;AnnouncementSendToModel&gt; the
     * audience list shows: a header row before the audiences of each sender type.
     */
    public void fetchDistros(String userId, String orgId, final String tag) {
        new AnnouncementPresenter(new ForwardingListener(new RequestScreen()) {
            @Override
            public void onResult(Object result, String resultTag) {
                screen.onResult(result instanceof SenderListResponseModel[]
                        ? toSendToModels((SenderListResponseModel[]) result) : result, resultTag);
            }
        }).fetchDistributionOptions(userId, orgId, tag);
    }

    /**
     * Groups the options by type, in the order of SenderType, each group under a header row named
     * after the type's label; options of an unknown type are left out.
     */
    static ArrayList<AnnouncementSendToModel> toSendToModels(SenderListResponseModel[] options) {
        ArrayList<AnnouncementSendToModel> models = new ArrayList<>();
        for (SenderType senderType : SenderType.values()) {
            boolean headerAdded = false;
            for (SenderListResponseModel option : options) {
                if (!senderType.name().equalsIgnoreCase(option.getType())) {
                    continue;
                }
                if (!headerAdded) {
                    AnnouncementSendToModel header = new AnnouncementSendToModel();
                    header.setName(headerName(senderType));
                    header.setIsHeader(true);
                    header.setSenderType(senderType);
                    models.add(header);
                    headerAdded = true;
                }
                AnnouncementSendToModel model = new AnnouncementSendToModel();
                model.setId(option.getId());
                model.setName(option.getName());
                model.setSenderType(senderType);
                models.add(model);
            }
        }
        return models;
    }

    private static String headerName(SenderType senderType) {
        switch (senderType) {
            case ROLES:
                return "Roles";
            case DEPT:
                return "Departments";
            case LIST:
                return "Lists";
            default:
                return "Supervisors";
        }
    }
}
