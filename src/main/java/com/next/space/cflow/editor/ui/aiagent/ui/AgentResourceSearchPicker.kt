package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Picker row that either delegates selection to onSelect or, when onSearch is given, toggles an
 * inline search list. onChange receives (uuid, title), or ("", null) when cleared.
 */
@Composable
private fun ResourcePickerRow(
    placeholder: String,
    selectedLabel: String?,
    initialQuery: String? = null,
    loading: Boolean = false,
    onSearch: ((String, (List<AgentMentionPage>) -> Unit) -> Unit)? = null,
    onSelect: (() -> Unit)? = null,
    onChange: (String, String?) -> Unit,
) {
    val colors = localAppColors.current
    // Starts open when a search callback exists, so the field is shown and focused on first
    // composition.
    var searching     by remember { mutableStateOf(onSearch != null) }
    val searchFocus   = remember { FocusRequester() }
    LaunchedEffect(searching) {
        if (searching && onSearch != null) {
            // Wait one frame so the search field is attached before focusing it.
            withFrameNanos { }
            searchFocus.requestFocus()
        }
    }
    var query         by remember { mutableStateOf("") }
    var results       by remember { mutableStateOf(emptyList<AgentMentionPage>()) }
    // Keyed on initialQuery, so a new initial value from the caller resets the locally picked
    // title.
    var picked        by remember(initialQuery) { mutableStateOf(initialQuery) }
    // Restarts on every query edit. The running delay is cancelled, so only a pause of 300 ms
    // reaches onSearch.
    LaunchedEffect(searching, query) {
        if (!searching || onSearch == null) return@LaunchedEffect
        // Debounce typing before running the search.
        delay(300)
        // Captured so a late callback can be compared against the query that was active when the
        // search started.
        val current = query
        onSearch(current) { res ->
            // Ignore results for a query that is no longer current.
            if (query == current && searching) results = res
        }
    }
    val hasPicked   = selectedLabel != null
    val textColor   = if (hasPicked) colors.text_color_1 else colors.main_color_B1
    // The picked title shows only while selectedLabel is non-null. Clearing upstream falls back to
    // the placeholder even if picked still holds a title.
    val displayText = if (selectedLabel == null) placeholder
                      else if (onSelect != null) selectedLabel
                      else picked ?: placeholder
    // onSelect takes precedence. When both callbacks are null, a tap does nothing.
    val onRowClick = remember(onSelect, onSearch) {
        {
            if (onSelect != null) onSelect()
            else if (onSearch != null) searching = !searching
        }
    }

    Column {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(colors.btn_color_2)
                .clickable(enabled = !loading, onClick = onRowClick)
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (loading) {
                CircularProgressIndicator(Modifier.size(14.dp), strokeWidth = 1.5.dp)
            } else {
                AgentGlyphIcon(R.drawable.ic_toolbar_page_24, tint = colors.text_color_4, size = 16)
            }
            Spacer(Modifier.width(6.dp))
            Text(
                text = displayText, style = AppTextStyle.c3_14px_regular, color = textColor,
                maxLines = 1, modifier = Modifier.weight(1f),
            )
            if (hasPicked) {
                // Clearing reports an empty id with a null title. It does not close the search or
                // reset picked.
                val onClear = remember(onChange) { { onChange("", null) } }
                Text(
                    "✕",
                    color = colors.text_color_4,
                    modifier = Modifier.clickable(onClick = onClear)
                )
            }
        }
        if (searching && onSearch != null) {
            val onQueryChange = remember { { value: String -> query = value } }
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
                    .focusRequester(searchFocus),
                singleLine = true,
            )
            Column(
                Modifier
                    .heightIn(max = 160.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // At most 80 results are rendered, because this non-lazy column composes every
                // row.
                for (page in results.take(80)) {
                    // Closing the search here ends the debounce effect, and any later results are
                    // ignored by the searching check.
                    val onPick = {
                        picked = page.title
                        searching = false
                        onChange(page.id, page.title)
                    }
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable(onClick = onPick)
                            .padding(vertical = 5.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Pages without an emoji get a default document glyph.
                        Text(page.emoji ?: "📄", fontSize = 12.sp)
                        Spacer(Modifier.width(6.dp))
                        Text(
                            page.title,
                            style = AppTextStyle.c3_14px_regular,
                            color = colors.text_color_1,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
