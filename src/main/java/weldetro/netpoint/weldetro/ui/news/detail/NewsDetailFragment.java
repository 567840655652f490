/*
 * Shows one news item passed in through the fragment arguments: its title, formatted date, image
 * and body text, with each http or https URL in the body turned into a tappable, underlined link.
 * newInstance stores the item under "news_item", and setUpViews reads it back when onViewCreated
 * runs, so the fragment must be created with that argument set. injectDependencies fills
 * imageLoader from the news component, and bindView inflates the binding that setUpViews writes
 * into.
 */
package weldetro.netpoint.weldetro.ui.news.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkNewsData;
import weldetro.netpoint.weldetro.databinding.FragmentNewsDetailBinding;
import weldetro.netpoint.weldetro.ui.base.BaseFragment;
import weldetro.netpoint.weldetro.ui.news.DaggerNewsComponent;
import weldetro.netpoint.weldetro.utility.BearerTokenType;
import weldetro.netpoint.weldetro.utility.DateUtility;
import weldetro.netpoint.weldetro.utility.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class NewsDetailFragment extends BaseFragment<FragmentNewsDetailBinding> {
    @Inject
    ImageLoader imageLoader;

    public static NewsDetailFragment newInstance(PraktijkNewsData item) {
        NewsDetailFragment fragment = new NewsDetailFragment();

        // Configure arguments
        Bundle args = new Bundle();
        // The key must match the one read in setUpViews, and the item travels as a Parcelable
        // inside the arguments bundle.
        args.putParcelable("news_item", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViews();
    }

    private void setUpViews() {
        // Reads the item stored by newInstance; the arguments bundle is kept by the fragment, so
        // this also works after the fragment is recreated.
        PraktijkNewsData newsItem = getArguments().getParcelable("news_item");

        // Detail Views
        binding.txtBody.setText(newsItem.getMessage());
        binding.txtTitle.setText(newsItem.getTitle());
        binding.txtDateAuthor.setText(DateUtility.newsFormat(newsItem.getDate()));
        // The image goes through the injected loader with the ACTIVE_PRAKTIJK token type, so
        // imageLoader must already be injected before onViewCreated.
        imageLoader.loadImage(newsItem.getImageUrl(), R.drawable.news_item_placeholder, binding.imgArticle, BearerTokenType.ACTIVE_PRAKTIJK);

        // Create SpannableString from the text
        SpannableString spannableString = new SpannableString(newsItem.getMessage());

        // Create a regular expression to find links in the text
        String regex = "(https?://[\\w./?=&%-]+)";
        Pattern pattern = Pattern.compile(regex);
        // The matcher runs on the same message string that the SpannableString wraps, so
        // matcher.start() and matcher.end() line up with the span positions.
        Matcher matcher = pattern.matcher(newsItem.getMessage());

        // Find links and add ClickableSpan to them
        while (matcher.find()) {
            // The matched text is captured in a final local, so each span's onClick opens its own
            // URL rather than the last one matched.
            final String url = matcher.group();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // An ACTION_VIEW intent with the parsed URI lets the system pick an app, such
                    // as a browser, to open the link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    widget.getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super sets the default link styling first, and the two lines below then
                    // force the link colour and underline.
                    super.updateDrawState(ds);
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(true);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Set the text to the TextView
        binding.txtBody.setText(spannableString);

        // Remember to call this to make links clickable
        binding.txtBody.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void injectDependencies() {
        // Builds the news component on top of the application component and injects this fragment,
        // which fills imageLoader.
        DaggerNewsComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected FragmentNewsDetailBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The returned binding becomes the binding field that setUpViews uses.
        return FragmentNewsDetailBinding.inflate(inflater, container, attachToRoot);
    }
}
