package com.elnezo.cuebiqsdk.bea;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.api.ElnezoAbstractRepository;
import com.elnezo.cuebiqsdk.api.EchoRequest;
import com.elnezo.cuebiqsdk.api.IElnezoAPIHelper;
import com.elnezo.cuebiqsdk.coverage.FlowInterface;
import com.elnezo.cuebiqsdk.model.wrapper.IpAddress;
import com.elnezo.cuebiqsdk.model.wrapper.TrackRequest;
import com.elnezo.cuebiqsdk.sdk2.models.Info;
import com.elnezo.cuebiqsdk.sdk2.models.InfoList;
import com.elnezo.cuebiqsdk.sdk2.models.Metadata;
import com.elnezo.cuebiqsdk.utils.Utils;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Makes the echo API call and writes the returned IP address into the last stored info entry.
 */
public class EchoRepository extends ElnezoAbstractRepository<EchoRequest,IpAddress,String> {

    private final BeaSharedPref beaSharedPref;
    private FlowInterface<IpAddress, Void> flowInterface;

    public EchoRepository(IElnezoAPIHelper iElnezoAPIHelper, BeaSharedPref beaSharedPref) {
        super(iElnezoAPIHelper);
        this.beaSharedPref=beaSharedPref;
    }

    public EchoRequest createEchoRequest(String ip) {
        return new EchoRequest(ip);
    }

    public void executeCall(final EchoRequest request, final FlowInterface<IpAddress, Void> flow) {
        ElnezoSDKImpl.log("EchoRepository -> execute echo API call");
        // Kept for the callbacks. A second call made before the first one ends replaces it.
        this.flowInterface = flow;
        getApiHelper().executeCall(request,this);
    }

    @Override
    public void fail(IOException e) {
        ElnezoSDKImpl.log("EchoRepository -> echo API call failed");
        // A failed call still notifies the flow, with null values, so the flow carries on without
        // an IP address.
        flowInterface.notifyAPIResult(null, null);
    }

    @Override
    public void onError ( int status_code ) {
        ElnezoSDKImpl.log("EchoRepository -> echo API call onError");
    }

    @Override
    public IpAddress parseBodyToResponse(String body) {
        return Utils.GSON.fromJson(body, IpAddress.class);
    }

    @Override
    public void parsingResponseAndDeliverResults(String body) {
        TrackRequest old = beaSharedPref.retrieveRequest();
        List<Info> list = CollectionsKt.toMutableList(old.getInformation().getList());
        try
        {
            IpAddress ipAddress = parseBodyToResponse(body);
            ElnezoSDKImpl.log("ElnezoSDK -> Echo response: "+ipAddress.getIpAddr());
            // An empty list or a body that cannot be read throws here or above. The catch then
            // leaves the list unchanged, and the request is still persisted and the flow notified.
            Info lastInfo = list.get(list.size() - 1);
            // Only an entry without an IP address is updated. Metadata is rebuilt with every other
            // field carried over, because only the IP address changes.
            if(lastInfo != null && !lastInfo.hasIpAddress()){
                Metadata pastMetadata = lastInfo.getMetadata();
                Metadata newMetadata = new Metadata(
                        pastMetadata.getLastSeen(),
                        pastMetadata.getDebugMode(),
                        pastMetadata.getBatteryLevel(),
                        pastMetadata.getDataConnectionType(),
                        pastMetadata.isRoaming(),
                        pastMetadata.isInBackground(),
                        com.elnezo.cuebiqsdk.sdk2.models.IpAddress.invoke(ipAddress.getIpAddr()),
                        pastMetadata.getLocationStatus());

                Info newInfo = new Info(lastInfo.getCategory(), newMetadata);
                // The updated entry goes back at the end of the list.
                list.remove(lastInfo);
                list.add(newInfo);
            }

        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        TrackRequest nuovo = old.buildNewTrackRequestWithNewInfo(old, new InfoList(list));
        beaSharedPref.persistRequest(nuovo);
        flowInterface.notifyAPIResult(null,null);
    }
}
