/*
 * Describes the API call that fetches an anchor's gift list configuration and parses it into
 * AchorGiftListConfigBean. The annotation names the facade and the method that the call maps to.
 */
package tv.garvoza.play.request;

import tv.garvoza.play.bean.AchorGiftListConfigBean;
import com.yixia.base.network.FacadeMethod;
import com.valvivio.framework.FrameworkConfig;
import com.valvivio.framework.network.ApiRequest;

@FacadeMethod(facade = "com.yzb.service.liveroombusiness.giftlist.facade.GiftListFacade", method = "getAnchorGiftListConfig")
public class AnchorGiftListConfigRequest extends ApiRequest<AchorGiftListConfigBean> {
    @Override
    protected String getServiceHost() {
        return FrameworkConfig.SERVICE_HOST;
    }

    @Override
    protected String getPath() {
        return "/liveroombusiness/giftlist/get_anchor_giftlist_config";
    }

    @Override
    public Class getBeanClass() {
        return AchorGiftListConfigBean.class;
    }

    /**
     * Only adds the anchor id as the memberId parameter; it does not send the request itself.
     */
    public void loadAnchorGiftList(long anchorId) {
        addParam("memberId", String.valueOf(anchorId));
    }
}
